/* An image source over the platform's ImageReader, giving camera frames. */
package imagereader

import android.media.Image
import android.media.ImageReader
import android.os.Handler
import android.os.Looper
import android.view.Surface
import camera.ImageFrame
import cameraimpl.TagBundle
import imagemeta.FrameMetadata
import imageproxy.FrameInfoHolder
import utility.MultiTask
import java.util.concurrent.Executor

/**
 * Open so each call can be overridden.
 */
open class WrappedImageReader(private val reader: ImageReader) {
    /**
     * Wraps a platform image as a frame with its size, its timestamp and empty tags; a null image
     * gives null.
     */
    private fun frame(image: Image?) =
        image?.let { ImageFrame(it.width, it.height, FrameInfoHolder(FrameMetadata(null, TagBundle.EMPTY, it.timestamp))) }

    open fun getImageFormat() = reader.imageFormat
    open fun acquireLatestImage(): ImageFrame? = frame(reader.acquireLatestImage())
    open fun acquireNextImage(): ImageFrame? = frame(reader.acquireNextImage())
    /**
     * Passing null for both the listener and the handler removes the listener.
     */
    open fun clearOnImageAvailableListener() = reader.setOnImageAvailableListener(null, null)
    open fun close() = reader.close()
    open fun getMaxImages() = reader.maxImages
    open fun getHeight() = reader.height
    open fun getWidth() = reader.width
    open fun getSurface(): Surface? = reader.surface

    open fun setOnImageAvailableListener(task: MultiTask, executor: Executor) {
        // The platform calls back on the main looper, and that callback only hands the task to the
        // executor, so the task itself runs there.
        reader.setOnImageAvailableListener({ executor.execute(task) }, Handler(Looper.getMainLooper()))
    }
}
