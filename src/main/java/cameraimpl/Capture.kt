/* Tags of a capture, its config, the image reader view of a source and its listener. */
package cameraimpl

import android.util.ArrayMap
import android.view.Surface
import camera.ImageFrame
import java.util.concurrent.Executor

class TagBundle(@JvmField val tags: Map<String, Any?>) {
    companion object {
        /**
         * EMPTY is one shared instance backed by an empty ArrayMap; because tags is typed as a
         * read-only Map, callers cannot add to it through that type.
         */
        @JvmField val EMPTY = TagBundle(ArrayMap())
    }
}

class CaptureConfig(@JvmField val tagBundle: TagBundle)

fun interface ImageAvailableListener {
    fun onImageAvailable(reader: ImageReaderSource)
}

/**
 * The reader side of an image source: a caller registers a listener together with the executor it
 * runs on, then pulls frames with acquireLatestImage or acquireNextImage, and either call may give
 * null.
 */
interface ImageReaderSource {
    fun getImageFormat(): Int
    fun acquireLatestImage(): ImageFrame?
    fun acquireNextImage(): ImageFrame?
    fun clearOnImageAvailableListener()
    fun close()
    fun setOnImageAvailableListener(listener: ImageAvailableListener, executor: Executor)
    fun getMaxImages(): Int
    fun getHeight(): Int
    fun getSurface(): Surface?
    fun getWidth(): Int
}
