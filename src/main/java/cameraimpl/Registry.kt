/* The cameras a session has open, and the future that completes once all are released. */
package cameraimpl

import futures.FutureResolver
import futures.ResultCompleter

/** An open camera; release completes when it is closed. */
class OpenCamera(val id: String) {
    val released = ResultCompleter()

    fun release(): ResultCompleter = released
}

class CameraRegistry {
    @JvmField val lock = Any()
    @JvmField val cameras = LinkedHashMap<String, OpenCamera>()
    @JvmField val releasing = HashSet<OpenCamera>()
    @JvmField var deinitFuture: ResultCompleter? = null
    @JvmField var deinitCompleter: ResultCompleter? = null
}

/** Keeps the completer on the registry, where the last released camera completes it. */
class DeinitResolver(private val registry: CameraRegistry, private val kind: Int) : FutureResolver {
    override fun shutdown(completer: ResultCompleter): Any {
        synchronized(registry.lock) { registry.deinitCompleter = completer }
        return "CameraRepository-deinit"
    }
}
