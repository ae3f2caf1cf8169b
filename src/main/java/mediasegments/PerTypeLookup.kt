package mediasegments

object PerTypeLookup {
    /** The value of the type in per-type values or sources. */
    @JvmStatic
    fun valueOf(holder: Any, type: TrackType): Any? = when (holder) {
        is PerType -> holder.get(type)
        is Sources -> if (holder.has(type)) holder.get(type) else null
        else -> null
    }
}
