/* A listener held for the nearby service, with the tag it was registered under. */
package nearbylisteners

open class NearbyListener(@JvmField val listener: Any?, @JvmField val tag: String)
