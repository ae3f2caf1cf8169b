/*
 * Wraps the single Func from a one-entry list in a UnaryNode tagged 5; lists of any other length
 * are reported through Errors.fail.
 */
package app.functions

import app.core.Func
import app.errors.Errors

class Unary5Factory() : Func{
    override fun invoke(params: Any): Any {
        val paramsList = params as List<Any>
        if (paramsList.size != 1) {
            Errors.fail(
                "Function should have exactly 1 params, but %d were given.",
                paramsList.size
            )
        }

        return UnaryNode(
            5,
            paramsList[0] as Func
        )
    }
}
