package I0

fun interface c_2 {
    fun get(): Any?
}
