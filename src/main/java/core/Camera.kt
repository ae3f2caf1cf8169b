/* The camera session and the image holder the capture pipeline feeds. */
package core

import android.view.OrientationEventListener
import camera.ImageSource
import cameraimpl.CameraRegistry
import futures.ResultCompleter
import java.util.concurrent.Executor

/**
 * Passes each image source straight to the onImages callback; lock and incomingCount are shared
 * fields for callers and are not touched here.
 */
class CameraHolder(private val onImages: (ImageSource) -> Unit) {
    @JvmField val lock = Any()
    @JvmField var incomingCount = 0

    fun onImagesAvailable(source: ImageSource) = onImages(source)
}

class BackgroundWorker {
    @JvmField var running = true

    /**
     * running starts true, and stop only clears it, so any work loop must check the flag itself to
     * end.
     */
    fun stop() { running = false }
}

class CameraState(@JvmField val orientationListener: OrientationEventListener) {
    @JvmField val lock = Any()
    @JvmField val listeners = ArrayList<Any>()
    @JvmField var lastRotation = 0
}

class CameraSession(
    @JvmField val registry: CameraRegistry,
    @JvmField val executor: Executor,
    state: CameraState?,
) {
    @JvmField val background = BackgroundWorker()
    /**
     * With no state the lazy value is null; with a state it is set at construction, so reading
     * orientation never creates anything.
     */
    @JvmField val orientation: Lazy<CameraState?> = if (state == null) lazy { null } else lazyOf(state)
}
