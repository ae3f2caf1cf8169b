/* A batch reply of the document store: its read time and its documents in order. */
package wire

class WireTimestamp(@JvmField val seconds: Long, @JvmField val nanos: Int)

class WireDocument(@JvmField val name: String, @JvmField val fields: Map<String, Any?>)

class BatchReply(private val readTime: WireTimestamp, private val results: List<WireDocument>) {
    fun readTime() = readTime
    fun resultCount() = results.size
    fun resultAt(index: Int) = results[index]
}
