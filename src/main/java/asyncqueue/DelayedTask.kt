package asyncqueue

import java.util.concurrent.ScheduledFuture

/** A scheduled timer of the queue; cancel() cancels it. */
class DelayedTask(@JvmField val timer: TimerId, @JvmField val delayMs: Long, @JvmField val future: ScheduledFuture<*>) {
    fun cancel() { future.cancel(false) }
}
