/*
 * Declares the empty class a_2, whose companion holds one shared instance in the static field a.
 */
package Z4

class a_2 {
    companion object { @JvmField val a = a_2() }
}
