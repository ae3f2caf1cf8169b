package g0

/** A video spec: its frame rate (a) and bitrate (b), 0 when unset. */
class e0_2(@JvmField val a: Int, @JvmField val b: Int)

object W_2 {
    @JvmStatic fun k(index: Int, message: String) = message + index
}
