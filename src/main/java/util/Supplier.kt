/*
 * Single-method functional interface that returns an untyped value on demand, so a lambda can
 * stand in for it.
 */
package util

fun interface Supplier {
    fun get(): Any?
}
