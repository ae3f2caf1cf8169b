/*
 * Stand-in for the HTTP client's header list in the form this code calls it (the served okhttp has
 * no such members): name and value checks, a builder, and the headers in order.
 */
package okhttp3

class Headers(builder: Builder) {
    private val pairs = ArrayList(builder.pairs)

    val size: Int get() = pairs.size
    fun name(i: Int) = pairs[i].first
    fun value(i: Int) = pairs[i].second

    class Builder {
        internal val pairs = ArrayList<Pair<String, String>>()

        fun add(name: String, value: String) = apply { pairs.add(name to value) }
    }

    companion object {
        /** A header name must be non-empty printable ASCII. */
        @JvmStatic
        fun checkName(name: String) {
            require(name.isNotEmpty()) { "name is empty" }
            name.forEachIndexed { i, c -> require(c in '!'..'~') { "Unexpected char $c at $i in header name: $name" } }
        }

        /** A header value must hold no control characters but tab. */
        @JvmStatic
        fun checkValue(value: String?, name: String) {
            requireNotNull(value) { "value for name $name == null" }
            value.forEachIndexed { i, c -> require(c == '\t' || c in ' '..'~') { "Unexpected char $c at $i in $name value" } }
        }
    }
}
