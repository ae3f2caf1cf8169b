/* The channel provider's runnables and call options. */
package C6

import app.location.plugin.LocationMethodHandler
import java.util.concurrent.Callable

class t_2

/** Kind 1: the connectivity attempt timer elapsed; kind 2: the state changed again. */
class B_2(private val handler: LocationMethodHandler, private val channel: o9.a_2, private val kind: Int) : Runnable {
    override fun run() {
        if (kind == 1) {
            D6.w_2.a(1, "GrpcCallProvider", "connectivityAttemptTimer elapsed. Resetting the channel.")
            handler.fifth = null
        } else {
            handler.onConnectivityStateChange(channel)
        }
    }
}

/** Opens the provider's channel, idle until it connects. */
class A_2(private val handler: LocationMethodHandler, private val kind: Int) : Callable<o9.a_2> {
    override fun call(): o9.a_2 = o9.a_2(n9.s_2.IDLE)
}
