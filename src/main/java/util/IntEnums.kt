package util

object IntEnums {
    /** The ordinal of a 1-based int-enum value. */
    @JvmStatic fun ordinal(value: Int) = value - 1
}
