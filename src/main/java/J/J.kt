package J

/** A labelled value. */
class b1_2(@JvmField val i: Any?)
