package A6

/** Answers whether location services are on. */
class S_2(@JvmField val kind: Int) {
    @JvmField var b: Any? = null

    fun onResult(enabled: Boolean) = (b as O8.i_2).success(enabled)
}
