package L4

object k_2 {
    @JvmStatic fun k(a: String, b: String) = a + b
    @JvmStatic fun e(n: Int) = util.ErrorCodes.code(n)
    @JvmStatic fun d(n: Int) = util.ErrorCodes.description(n)
}

object G_2 {
    /** Fails with the message when the expected condition does not hold. */
    @JvmStatic fun q(message: String, condition: Boolean) = check(condition) { message }
}
