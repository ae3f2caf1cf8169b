package X8

/** A deferred serial descriptor of the given JSON element kind. */
class f_2(@JvmField val kind: Int)
