package sa

object v_2 {
    /** Writes the text quoted, escaping quotes and backslashes. */
    @JvmStatic
    fun a(builder: StringBuilder, text: String) {
        builder.append('"')
        text.forEach { if (it == '"' || it == '\\') builder.append('\\'); builder.append(it) }
        builder.append('"')
    }
}
