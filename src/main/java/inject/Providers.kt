/* Providers and an instance factory of the dependency graph. */
package inject

fun interface Factory {
    fun get(): Any?
}

class Provider(private val value: () -> Any?) {
    fun get(): Any? = value()
}

class InstanceFactory(@JvmField val instance: Any?)
