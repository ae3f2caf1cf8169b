/* Small value types: a labelled value, a dynamic range with its bit depth, and int-enum ordinals. */
package J

class b1_2(@JvmField val i: Any?)

class J_2(@JvmField val a: Int, @JvmField val b: Int)

object x_2 {
    /** The ordinal of a 1-based int-enum value. */
    @JvmStatic fun d(value: Int) = value - 1
}
