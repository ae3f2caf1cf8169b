package preconditions

object Checks {
    @JvmStatic
    fun checkNotEmpty(value: String?): String {
        require(!value.isNullOrEmpty()) { "Given String is empty or null" }
        return value
    }

    /** Fails with the message when the expected condition does not hold. */
    @JvmStatic fun checkState(message: String, condition: Boolean) = check(condition) { message }
}
