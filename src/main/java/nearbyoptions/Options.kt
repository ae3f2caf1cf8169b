/* Discovery options and an outgoing payload of the nearby client. */
package nearbyoptions

import connections.ConnectionStrategy

/**
 * All five medium flags start true and NFC false; strategy and mediums stay null until set.
 */
class DiscoveryConfig {
    @JvmField var strategy: ConnectionStrategy? = null
    @JvmField var discoveryMediums: IntArray? = null
    @JvmField var usesMedium2 = true
    @JvmField var usesMedium4 = true
    @JvmField var usesMedium5 = true
    @JvmField var usesMedium6 = true
    @JvmField var usesMedium7 = true
    @JvmField var nfcRequested = false
}

/**
 * Holds inline bytes, a file or a stream.
 */
class OutgoingPayload(@JvmField val id: Long, @JvmField val type: Int, @JvmField val bytes: ByteArray?, val file: Any?, val stream: Any?)
