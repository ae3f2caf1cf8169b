package e8

fun interface b_2 {
    fun a(type: W7.c_2, index: Int, state: Any?, option: Any?): Any
}
