package strings

object Messages {
    @JvmStatic fun withIndex(index: Int, message: String) = message + index
}
