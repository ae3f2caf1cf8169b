/* Actions run later: completing a shutdown, and retrying an App Check token refresh. */
package runnables

import appcheck.TokenRefresher
import futures.ResultCompleter

class CompletionAction(private val kind: Int, private val session: Any, private val completer: ResultCompleter) : Runnable {
    override fun run() { completer.set(null) }
}

class RetryAction(private val refresher: TokenRefresher, private val kind: Int) : Runnable {
    override fun run() { refresher.refresh() }
}
