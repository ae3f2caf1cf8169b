package B9

object u_2 {
    @JvmStatic fun e(list: List<*>): Int = list.size - 1
}
