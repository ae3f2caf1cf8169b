/*
 * Declares one open, empty class.
 */
package p3

open class e_2
