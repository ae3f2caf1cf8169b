package oa

/** Builds a serial descriptor: element names with their descriptors, in order. */
class a_2 {
    val elements = ArrayList<Pair<String, Any>>()

    fun a(name: String, descriptor: Any) { elements.add(name to descriptor) }
}
