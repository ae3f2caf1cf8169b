/*
 * Formats a fixed label string around a version; current() supplies a hard-coded version.
 */
package versioning

class VersionInfo(private val version: String) {
    fun label() = "Android/Fallback/X$version/FirebaseCore-Android"

    companion object {
        @JvmStatic fun current() = VersionInfo("23000000")
    }
}
