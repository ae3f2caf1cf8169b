/*
 * Builds a UnaryNode tagged 6 around the one Func in the parameter list; a list of any other size
 * is reported through Errors.fail.
 */
package app.functions

import app.core.Func
import app.errors.Errors

class Unary6Factory() : Func{
    override fun invoke(params: Any): Any {
        val paramsList = params as List<Any>
        if (paramsList.size != 1) {
            Errors.fail(
                "Function should have exactly 1 params, but %d were given.",
                paramsList.size
            )
        }

        return UnaryNode(
            6,
            paramsList[0] as Func
        )
    }
}
