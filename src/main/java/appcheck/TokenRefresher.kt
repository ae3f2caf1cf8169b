/* Refreshes the App Check token; a failed refresh is retried with backoff (CallbackDispatcher kind 7). */
package appcheck

import app.callbacks.CallbackDispatcher
import com.google.android.gms.tasks.Task
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.ScheduledFuture

class TokenRefresher(@JvmField val scheduler: ScheduledExecutorService, private val fetch: () -> Task<*>) {
    @JvmField var delaySeconds = -1L
    @JvmField var pendingFuture: ScheduledFuture<*>? = null

    fun refresh() {
        @Suppress("UNCHECKED_CAST")
        (fetch() as Task<Any?>).addOnFailureListener(CallbackDispatcher(this, 7))
    }

    fun cancel() { pendingFuture?.cancel(false) }
}
