package W8

object b_2 {
    @JvmStatic fun h(iterator: Iterator<*>): RuntimeException = IllegalStateException("Unexpected ${iterator.next()}")
}
