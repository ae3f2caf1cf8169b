package app.core

/** A function of the expression library: called with its parameters, it gives a value. */
interface Func {
    fun invoke(params: Any): Any
}
