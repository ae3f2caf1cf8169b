/* Address literals: parses IPv4 and IPv6 text into bytes, and bytes into an address. */
package network

import java.net.InetAddress

object InetAddresses {
    @JvmField val name = "InetAddresses"

    @JvmStatic
    fun bytesToInetAddress(scope: String?, bytes: ByteArray): InetAddress? = try { InetAddress.getByAddress(bytes) } catch (e: Exception) { null }

    /** The bytes of a literal address, or null when the text is not one. */
    @JvmStatic
    fun ipStringToBytes(text: String, scope: String?): ByteArray? {
        if (text.contains(':')) {
            // A scope ("%eth0") names an interface, not part of the address.
            val literal = text.substringBefore('%')
            if (!literal.all { it.isDigit() || it in 'a'..'f' || it in 'A'..'F' || it == ':' || it == '.' }) return null
            return try { InetAddress.getByName(literal).address } catch (e: Exception) { null }
        }
        val parts = text.split('.')
        if (parts.size != 4) return null
        return ByteArray(4) {
            val part = parts[it]
            if (part.isEmpty() || part.length > 3 || !part.all(Char::isDigit) || part.toInt() > 255) return null
            part.toInt().toByte()
        }
    }
}
