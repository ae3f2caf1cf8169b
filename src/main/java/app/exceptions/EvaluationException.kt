package app.exceptions

/** An expression could not be built or evaluated; code 0 is a call that is never allowed. */
class EvaluationException(message: String, @JvmField val code: Int = -1) : RuntimeException(message) {
    constructor(code: Int) : this("Evaluation failed with code $code", code)
}
