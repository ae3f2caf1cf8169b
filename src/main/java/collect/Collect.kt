/* An immutable list of frames and its builder. */
package collect

class FrameList(items: List<Any?>) : List<Any?> by items

class ListBuilder {
    private val items = ArrayList<Any?>()

    fun add(item: Any?) = apply { items.add(item) }
    fun build() = FrameList(ArrayList(items))
}

object ListStatics {
    @JvmField val empty = FrameList(emptyList())
}
