package P4

import android.util.Log

class u_2(private val tag: String) {
    fun d(message: String) { Log.d(tag, message) }
    fun f(message: String) { Log.v(tag, message) }
}
