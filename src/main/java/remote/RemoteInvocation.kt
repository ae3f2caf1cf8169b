/* The advertising call: runs the client's advertise request for the local name and listener. */
package remote

import app.bridge.MultiChannelHandler
import com.google.android.gms.common.api.internal.p_2
import connections.AdvertisingOptions
import nearby.DiscoverySession
import nearbylisteners.NearbyListener

class RemoteInvocation(
    private val client: DiscoverySession,
    private val localName: String?,
    private val holder: NearbyListener,
    @JvmField val options: AdvertisingOptions,
    private val kind: Int,
) : p_2 {
    override fun x(client: Any, source: Any) {
        MultiChannelHandler(this.client, localName, holder, 19).x(client, source)
    }
}
