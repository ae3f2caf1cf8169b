/* The location channel's call, result and handler types, and the activity result listeners. */
package geolocator

class MethodCall(@JvmField val method: String?, @JvmField val arguments: Any?) {
    fun argument(key: String): Any? = (arguments as? Map<*, *>)?.get(key)
}

typealias Result = messaging.MethodResult

fun interface MethodCallHandler {
    fun onMethodCall(call: MethodCall, result: Result)
}

fun interface ActivityResultListener {
    fun onActivityResult(requestCode: Int, resultCode: Int): Boolean
}

fun interface RequestPermissionsResultListener {
    fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray): Boolean
}
