/* Per-track-type values, the sources of each type, and a segment. */
package X7

import W7.c_2 as Type

class c_2(video: Any?, audio: Any?) {
    private val values = HashMap<Type, Any?>().apply { put(Type.VIDEO, video); put(Type.AUDIO, audio) }

    fun h(type: Type): Any? = values[type]
    fun b(type: Type, value: Any?) { values[type] = value }
    fun c(type: Type): Boolean = values[type] == true
}

class d_2(private val sources: Map<Type, List<k8.c_2>>) {
    fun c(type: Type): Boolean = sources.containsKey(type)
    fun h(type: Type): List<k8.c_2> = sources[type] ?: emptyList()
}

/** A segment of one type at an index, with the step that reads it; b() tells whether it still reads. */
class e_2(@JvmField val a: Type, @JvmField val b: Int, @JvmField val c: d8.f_2) {
    fun b(): Boolean = c.b
    override fun toString() = "Segment($a, $b)"
}
