/* Turns wire values of the document store into documents with their version. */
package serializer

import wire.WireDocument
import wire.WireTimestamp

data class Version(val seconds: Long, val nanos: Int)

data class Document(val key: String, val version: Version, val data: Map<String, Any?>)

object WireDecoder {
    @JvmStatic
    fun decodeVersion(time: WireTimestamp): Version = Version(time.seconds, time.nanos)

    /** The key is the path after "/documents/" in the document's full name. */
    @JvmStatic
    fun decodeDocument(document: WireDocument, version: Version): Document {
        val at = document.name.indexOf("/documents/")
        require(at >= 0) { "Tried to deserialize invalid key ${document.name}" }
        return Document(document.name.substring(at + 11), version, document.fields)
    }
}
