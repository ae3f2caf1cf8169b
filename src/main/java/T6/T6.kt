/* Providers and an instance factory of the dependency graph. */
package T6

fun interface b_2 {
    fun get(): Any?
}

class d_2(private val value: () -> Any?) {
    fun get(): Any? = value()
}

class c_2(@JvmField val b: Any?)
