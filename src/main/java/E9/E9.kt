/*
 * Declares two empty classes; e_2 is open so that other classes, such as ba.y_2, can extend it.
 */
package E9

open class e_2

class g_2
