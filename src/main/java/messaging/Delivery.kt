/* Completing a delivered message: the broadcast intent's wake lock, or a pending delivery task. */
package messaging

import android.content.Intent
import android.util.Log
import com.google.android.gms.tasks.TaskCompletionSource

object IntentCompletion {
    @JvmStatic
    fun complete(intent: Intent) {
        Log.d("FirebaseMessaging", "Completed handling of ${intent.action}")
    }
}

class PendingDelivery(@JvmField val completion: TaskCompletionSource<Any?>)
