package collect

object Iterators {
    @JvmStatic fun unexpectedElement(iterator: Iterator<*>): RuntimeException = IllegalStateException("Unexpected ${iterator.next()}")
}
