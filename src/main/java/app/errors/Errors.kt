/*
 * Throws an EvaluationException with code -1 whose message is the format string filled with the
 * arguments, so fail never returns; arguments that do not fit the format raise the formatter's own
 * exception instead.
 */
package app.errors

import app.exceptions.EvaluationException

object Errors {
    @JvmStatic
    fun fail(format: String, vararg args: Any?): Nothing = throw EvaluationException(String.format(format, *args))
}
