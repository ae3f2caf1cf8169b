package d8

/** A step reading one segment: the resources it holds (a) and whether it still reads (b). */
class f_2(@JvmField val a: MutableList<n_2> = ArrayList(), @JvmField var b: Boolean = true)

class n_2 {
    @JvmField var released = false

    fun release() { released = true }
}
