package k8

/** A media source whose tracks of a type can be selected (n) and deselected (k). */
class c_2(val name: String) {
    val selected = LinkedHashSet<W7.c_2>()

    fun n(type: W7.c_2) { selected.add(type) }
    fun k(type: W7.c_2) { selected.remove(type) }
}
