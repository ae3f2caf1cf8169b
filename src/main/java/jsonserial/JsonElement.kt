/* JSON elements and a descriptor made lazily from a kind. */
package jsonserial

open class JsonElement(@JvmField val content: String) {
    override fun toString() = content
}

class DeferredDescriptor(@JvmField val source: DescriptorSource)
