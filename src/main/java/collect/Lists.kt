package collect

object Lists {
    @JvmStatic fun lastIndex(list: List<*>): Int = list.size - 1
}
