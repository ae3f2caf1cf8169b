/* The store's async queue with its timers, its logger and executors. */
package D6

import android.util.Log
import java.util.concurrent.Executor
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit

enum class h_2 { CONNECTIVITY_ATTEMPT_TIMER, HEALTH_CHECK_TIMEOUT }

class i_2(private val executor: ScheduledExecutorService = Executors.newSingleThreadScheduledExecutor()) {
    fun b(timer: h_2, delayMs: Long, task: Runnable): A7.f_2 =
        A7.f_2(timer, delayMs, executor.schedule(task, delayMs, TimeUnit.MILLISECONDS))
}

object w_2 {
    @JvmStatic fun a(level: Int, tag: String, message: String) { Log.d(tag, message) }
}

object r_2 {
    @JvmField val c: Executor = Executors.newCachedThreadPool()
}
