/*
 * Turns a list of exactly two Func operands into a BinaryNode tagged 8, keeping their order; any
 * other count is reported through Errors.fail.
 */
package app.functions

import app.core.Func
import app.errors.Errors

class Binary8Factory() : Func{
    override fun invoke(params: Any): Any {
        val paramsList = params as List<Any>
        if (paramsList.size != 2) {
            Errors.fail(
                "Function should have exactly 2 params, but %d were given.",
                paramsList.size
            )
        }

        return BinaryNode(
            paramsList[0] as Func,
            paramsList[1] as Func,
            8
        )
    }
}
