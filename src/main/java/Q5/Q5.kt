package Q5

/** Action code settings of an email action. */
class e_2(
    @JvmField val a: String?, @JvmField val b: String?, @JvmField val c: String?, @JvmField val d: String?,
    @JvmField val e: Boolean, @JvmField val f: String?, @JvmField val F: Boolean,
    @JvmField val I: String?, @JvmField val J: String?,
)

class h0_2(@JvmField val providerId: String?)
