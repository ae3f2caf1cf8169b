/*
 * Serves flutter/localization (kind 13) and flutter/platform_views (kind 14), which answer no method
 * here, and, as an installation client's event logger, keeps the events it is told of.
 */
package callbacks

import android.util.Log
import messaging.MethodInvocation
import messaging.MethodResult
import mlkit.EventType
import mlkit.RequestTimer

class MultiCallback(@JvmField val owner: Any?, @JvmField val kind: Int) : messaging.MethodHandler {
    val events = ArrayList<Pair<EventType, RequestTimer>>()

    override fun onMethodCall(call: MethodInvocation, result: MethodResult) = result.notImplemented()

    fun logEvent(type: EventType, timer: RequestTimer) {
        events.add(type to timer)
        Log.d("MLKitEventLogger", "$type in ${timer.elapsedMillis()} ms, error ${timer.error}")
    }
}
