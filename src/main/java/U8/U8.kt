/* Camera plug-in failure reporting: a result that carries a failure is logged under its label. */
package U8

import android.util.Log

class o0_2 {
    companion object {
        @JvmField val reported = ArrayList<Pair<String, Throwable>>()

        @JvmStatic
        fun a(label: String, failure: Throwable) {
            reported.add(label to failure)
            Log.e("CameraX", "$label failed", failure)
        }
    }
}

class t0_2(@JvmField val d: Boolean, @JvmField val c: Throwable?)
