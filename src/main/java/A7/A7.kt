package A7

import java.util.concurrent.ScheduledFuture

/** A scheduled timer of the queue; q() cancels it. */
class f_2(@JvmField val timer: D6.h_2, @JvmField val delayMs: Long, @JvmField val future: ScheduledFuture<*>) {
    fun q() { future.cancel(false) }
}
