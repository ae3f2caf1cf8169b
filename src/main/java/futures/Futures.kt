/*
 * A future completed from outside: listeners run on their executor once it is set, at once when it
 * already is. A resolver receives the completer of a new future.
 */
package futures

import java.util.concurrent.Executor

class ResultCompleter {
    private var done = false
    var value: Any? = null
        private set
    private val listeners = ArrayList<Pair<Runnable, Executor>>()

    val isDone: Boolean get() = synchronized(this) { done }

    fun set(result: Any?): Boolean {
        val run = synchronized(this) {
            if (done) return false
            done = true
            value = result
            ArrayList(listeners).also { listeners.clear() }
        }
        run.forEach { (r, e) -> e.execute(r) }
        return true
    }

    fun addListener(listener: Runnable, executor: Executor) {
        synchronized(this) {
            if (!done) { listeners.add(listener to executor); return }
        }
        executor.execute(listener)
    }
}

fun interface FutureResolver {
    fun shutdown(completer: ResultCompleter): Any
}

fun interface FutureListener {
    fun onFailed(error: Throwable)
}
