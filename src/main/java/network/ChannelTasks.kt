/* The channel provider's runnables and call options. */
package network

import app.location.plugin.LocationMethodHandler
import java.util.concurrent.Callable

class CallOptions

/** Kind 1: the connectivity attempt timer elapsed; kind 2: the state changed again. */
class ConnectivityRunnable(private val handler: LocationMethodHandler, private val channel: ManagedChannel, private val kind: Int) : Runnable {
    override fun run() {
        if (kind == 1) {
            asyncqueue.Logger.debug(1, "GrpcCallProvider", "connectivityAttemptTimer elapsed. Resetting the channel.")
            handler.fifth = null
        } else {
            handler.onConnectivityStateChange(channel)
        }
    }
}

/** Opens the provider's channel, idle until it connects. */
class ChannelOpener(private val handler: LocationMethodHandler, private val kind: Int) : Callable<ManagedChannel> {
    override fun call(): ManagedChannel = ManagedChannel(ConnectivityState.IDLE)
}
