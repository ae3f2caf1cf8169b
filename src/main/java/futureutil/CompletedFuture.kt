/* A future that is already complete. */
package futureutil

import futures.ResultCompleter

object CompletedFuture {
    @JvmField val empty = ResultCompleter().also { it.set(null) }
}
