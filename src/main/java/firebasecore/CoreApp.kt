package firebasecore

class CoreOptions(@JvmField val apiKey: String, @JvmField val projectId: String?)

/** A named app with its options; a deleted app may not be used. */
class CoreApp(@JvmField val name: String, @JvmField val options: CoreOptions) {
    @JvmField var deleted = false

    fun ensureAlive() = check(!deleted) { "FirebaseApp was deleted" }
}
