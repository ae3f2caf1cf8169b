/* A node of three values, and a task that tells a listener its source has images. */
package utility

import cameraimpl.ImageAvailableListener
import cameraimpl.ImageReaderSource

class ValueNode(@JvmField val kind: Int) {
    @JvmField var first: Any? = null
    @JvmField var second: Any? = null
    @JvmField var third: Any? = null
}

class MultiTask(private val kind: Int, private val source: ImageReaderSource, private val listener: ImageAvailableListener) : Runnable {
    override fun run() = listener.onImageAvailable(source)
}
