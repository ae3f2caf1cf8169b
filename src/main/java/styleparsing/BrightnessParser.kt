package styleparsing

/** Icon brightness from its platform-channel name: 1 light, 2 dark. */
object BrightnessParser {
    @JvmStatic
    fun parse(name: String): Int = when (name) {
        "Brightness.light" -> 1
        "Brightness.dark" -> 2
        else -> throw NoSuchFieldException("No such Brightness: $name")
    }
}
