/* A camera finished releasing: once none is left releasing, the deinit future completes. */
package tasks

import cameraimpl.CameraRegistry
import cameraimpl.OpenCamera

class ReleaseAction(private val kind: Int, private val registry: CameraRegistry, private val camera: OpenCamera) : Runnable {
    override fun run() {
        val completer = synchronized(registry.lock) {
            registry.releasing.remove(camera)
            if (!registry.releasing.isEmpty()) return
            registry.deinitFuture = null
            registry.deinitCompleter.also { registry.deinitCompleter = null }
        }
        completer?.set(null)
    }
}
