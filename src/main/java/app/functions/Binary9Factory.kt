/*
 * Builds a BinaryNode tagged 9 from a two-entry list of Func operands, passed in list order; other
 * list sizes are reported through Errors.fail.
 */
package app.functions

import app.core.Func
import app.errors.Errors

class Binary9Factory() : Func{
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
            9
        )
    }
}
