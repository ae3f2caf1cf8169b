/* A plane of int samples. */
package media

class IntArrayHolder(@JvmField val values: IntArray) {
    val size: Int get() = values.size
}
