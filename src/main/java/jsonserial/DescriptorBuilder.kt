package jsonserial

/** Builds a serial descriptor: element names with their descriptors, in order. */
class DescriptorBuilder {
    val elements = ArrayList<Pair<String, Any>>()

    fun element(name: String, descriptor: Any) { elements.add(name to descriptor) }
}
