/*
 * Holds one value given at construction and returns it unchanged from b().
 */
package z6

class T_2(private val value: Any?) {
    fun b() = value
}
