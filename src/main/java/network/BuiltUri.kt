/* The URI a builder gives, the allowed character sets of its parts, and channel connectivity states. */
package network

import app.location.plugin.LocationMethodHandler
import java.util.BitSet

enum class ConnectivityState { IDLE, CONNECTING, READY, TRANSIENT_FAILURE, SHUTDOWN }

class BuiltUri(builder: LocationMethodHandler) {
    @JvmField val scheme = builder.first as String?
    @JvmField val userInfo = builder.fifth as String?
    @JvmField val host = builder.sixth as String?
    @JvmField val port = builder.seventh as Int?

    override fun toString() = buildString {
        append(scheme).append(':')
        if (host != null) {
            append("//")
            if (userInfo != null) append(userInfo).append('@')
            append(host)
            if (port != null) append(':').append(port)
        }
    }

    companion object {
        private fun set(chars: String) = BitSet().also { s -> chars.forEach { s.set(it.code) } }
        private const val ALPHA = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ"
        private const val UNRESERVED = ALPHA + "0123456789-._~"

        @JvmField val schemeFirstChars = set(ALPHA)
        @JvmField val schemeChars = set(ALPHA + "0123456789+-.")
        @JvmField val scopeChars = set(UNRESERVED + "%")
        @JvmField val hostChars = set(UNRESERVED + "!$&'()*+,;=%")

        /** Checks that every char of the value is allowed in the part named by the label. */
        @JvmStatic
        fun checkAllowed(value: String, label: String, allowed: BitSet, extra: Any?): String {
            value.forEachIndexed { index, c ->
                require(allowed.get(c.code)) { "Invalid character in $label at index $index" }
            }
            return value
        }
    }
}
