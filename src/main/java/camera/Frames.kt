/* Camera frames with their size and frame info, and the errors of a capture. */
package camera

import android.util.Size
import imageproxy.FrameInfoHolder

open class ImageFrame(private val width: Int, private val height: Int, private val info: FrameInfoHolder) {
    fun getWidth() = width
    fun getHeight() = height
    fun getInfo() = info
}

class SizedImageFrame(val image: ImageFrame, size: Size, info: FrameInfoHolder) : ImageFrame(size.width, size.height, info)

class CaptureException(@JvmField val code: Int, message: String, cause: Throwable?) : Exception(message, cause)

object IntEnums {
    @JvmStatic fun values(count: Int) = IntArray(count) { it + 1 }
    @JvmStatic fun ordinal(value: Int) = value - 1
}
