/*
 * Joins two strings; a null second string appends the text "null".
 */
package strings

object Texts {
    @JvmStatic fun concat(a: String, b: String?) = a + b
}
