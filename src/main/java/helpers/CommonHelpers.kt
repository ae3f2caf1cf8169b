/*
 * Writes two ints under two keys of a map, and appends two strings to a builder, returning its
 * text.
 */
package helpers

object CommonHelpers {
    @JvmStatic
    fun putPair(first: Int, map: MutableMap<Any?, Any?>, firstKey: String, second: Int, secondKey: String) {
        map[firstKey] = first
        map[secondKey] = second
    }

    @JvmStatic
    fun finishString(builder: StringBuilder, middle: String?, end: String) = builder.append(middle).append(end).toString()
}
