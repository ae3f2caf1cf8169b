/* Advertising and discovery setup of the nearby channel, and the payload it sends. */
package connections

import nearbyoptions.DiscoveryConfig

enum class ConnectionStrategy { P2P_CLUSTER, P2P_STAR, P2P_POINT_TO_POINT }

typealias DataPacket = nearbyoptions.OutgoingPayload

/**
 * Every medium flag starts true, the strategy and both medium arrays start null, and the numeric
 * settings start at 0, with low power off.
 */
class AdvertisingOptions {
    @JvmField var strategy: ConnectionStrategy? = null
    @JvmField var advertisingMediums: IntArray? = null
    @JvmField var usesMedium2 = true
    @JvmField var usesMedium4 = true
    @JvmField var usesMedium5 = true
    @JvmField var usesMedium6 = true
    @JvmField var usesMedium7 = true
    @JvmField var usesMedium9 = true
    @JvmField var upgradeMediums: IntArray? = null
    @JvmField var upgradeMedium9 = true
    @JvmField var connectionType = 0
    @JvmField var connectable = true
    @JvmField var advertisingMode = 0
    @JvmField var lowPower = false
}

/**
 * Each setup creates and owns its own options object, so changing one setup's options never
 * affects another's.
 */
class AdvertisingSetup {
    @JvmField val options = AdvertisingOptions()
}

class DiscoverySetup {
    @JvmField val options = DiscoveryConfig()
}

/** What the app hears of connections: an endpoint joined or left. */
open class ConnectionCallback(
    private val onConnected: (String) -> Unit = {},
    private val onDisconnected: (String) -> Unit = {},
) {
    // Either callback can be overridden; by default it passes the endpoint ID to the lambda given
    // to the constructor, which does nothing when no lambda was supplied.
    open fun connected(endpointId: String) = onConnected(endpointId)
    open fun disconnected(endpointId: String) = onDisconnected(endpointId)
}
