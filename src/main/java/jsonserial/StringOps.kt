package jsonserial

object StringOps {
    /** Writes the text quoted, escaping quotes and backslashes. */
    @JvmStatic
    fun printQuoted(builder: StringBuilder, text: String) {
        builder.append('"')
        text.forEach { if (it == '"' || it == '\\') builder.append('\\'); builder.append(it) }
        builder.append('"')
    }
}
