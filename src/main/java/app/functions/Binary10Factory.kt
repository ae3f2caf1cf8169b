/*
 * Takes a list of two Func operands and returns a BinaryNode tagged 10 with them in order; a
 * different count goes to Errors.fail.
 */
package app.functions

import app.core.Func
import app.errors.Errors

class Binary10Factory() : Func{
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
            10
        )
    }
}
