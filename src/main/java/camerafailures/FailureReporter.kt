/* Camera plug-in failure reporting: a result that carries a failure is logged under its label. */
package camerafailures

import android.util.Log

class FailureReporter {
    companion object {
        @JvmField val reported = ArrayList<Pair<String, Throwable>>()

        @JvmStatic
        fun report(label: String, failure: Throwable) {
            reported.add(label to failure)
            Log.e("CameraX", "$label failed", failure)
        }
    }
}

class Outcome(@JvmField val isFailure: Boolean, @JvmField val failure: Throwable?)
