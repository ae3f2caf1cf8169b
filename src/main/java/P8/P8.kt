/* The location channel's call, result and handler types, and the activity result listeners. */
package P8

class p_2(@JvmField val a: String?, @JvmField val b: Any?) {
    fun a(key: String): Any? = (b as? Map<*, *>)?.get(key)
}

typealias r_2 = messaging.MethodResult

fun interface q_2 {
    fun onMethodCall(call: p_2, result: r_2)
}

fun interface u_2 {
    fun onActivityResult(requestCode: Int, resultCode: Int): Boolean
}

fun interface w_2 {
    fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray): Boolean
}
