package f8

object a_2 {
    /** The value of the type in per-type values or sources. */
    @JvmStatic
    fun e(holder: Any, type: W7.c_2): Any? = when (holder) {
        is X7.c_2 -> holder.h(type)
        is X7.d_2 -> if (holder.c(type)) holder.h(type) else null
        else -> null
    }
}
