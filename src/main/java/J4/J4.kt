package J4

import android.util.Log

object n4_2 {
    @JvmStatic fun a(tag: String, message: String) { Log.d(tag, message) }
}
