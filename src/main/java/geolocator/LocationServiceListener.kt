package geolocator

/** Answers whether location services are on. */
class LocationServiceListener(@JvmField val kind: Int) {
    @JvmField var result: Any? = null

    fun onResult(enabled: Boolean) = (result as ChannelResult).success(enabled)
}
