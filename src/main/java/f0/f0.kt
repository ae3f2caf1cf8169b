/*
 * Keeps one shared instance of i_2 in the companion field b.
 */
package f0

class i_2 {
    companion object { @JvmField val b = i_2() }
}
