/* The store's async queue with its timers, its logger and executors. */
package asyncqueue

import android.util.Log
import java.util.concurrent.Executor
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit

enum class TimerId { CONNECTIVITY_ATTEMPT_TIMER, HEALTH_CHECK_TIMEOUT }

/**
 * By default the queue owns one single-thread scheduled executor, so its delayed tasks never run
 * at the same time.
 */
class AsyncQueue(private val executor: ScheduledExecutorService = Executors.newSingleThreadScheduledExecutor()) {
    /**
     * Schedules the task to run once after delayMs milliseconds; the timer id is only recorded on
     * the returned handle, and cancelling that handle does not interrupt a task that has already
     * started.
     */
    fun enqueueAfterDelay(timer: TimerId, delayMs: Long, task: Runnable): DelayedTask =
        DelayedTask(timer, delayMs, executor.schedule(task, delayMs, TimeUnit.MILLISECONDS))
}

object Logger {
    /**
     * The level is ignored, so every message is logged at debug.
     */
    @JvmStatic fun debug(level: Int, tag: String, message: String) { Log.d(tag, message) }
}

object BackgroundExecutor {
    @JvmField val executor: Executor = Executors.newCachedThreadPool()
}
