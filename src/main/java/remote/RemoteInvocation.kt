/* The advertising call: runs the client's advertise request for the local name and listener. */
package remote

import app.bridge.MultiChannelHandler
import com.google.android.gms.common.api.internal.RemoteCall
import connections.AdvertisingOptions
import nearby.DiscoverySession
import nearbylisteners.NearbyListener

class RemoteInvocation(
    private val client: DiscoverySession,
    private val localName: String?,
    private val holder: NearbyListener,
    @JvmField val options: AdvertisingOptions,
    private val kind: Int,
) : RemoteCall {
    override fun accept(client: Any, source: Any) {
        MultiChannelHandler(this.client, localName, holder, 19).accept(client, source)
    }
}
