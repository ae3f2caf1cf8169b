/*
 * Declares a logger interface, an empty event builder and a no-op initializer.
 */
package mlkitvision

fun interface VisionLogger {
    fun log(event: Any)
}

class VisionEventBuilder

object VisionLogging {
    @JvmStatic fun initialize() {}
}
