package geolocator

/** The activity binding a plug-in adds its result listeners to. */
interface ActivityPluginBinding {
    fun addActivityResultListener(listener: ActivityResultListener)
    fun addRequestPermissionsResultListener(listener: RequestPermissionsResultListener)
}
