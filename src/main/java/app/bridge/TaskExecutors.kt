/* Executors for listeners. */
package app.bridge

import java.util.concurrent.Executor

object TaskExecutors {
    /**
     * Runs each task at once on the calling thread, with no queue.
     */
    @JvmStatic fun direct(): Executor = Executor { it.run() }
}
