/*
 * Maps an integer kind, fixed at construction and exposed as a public field, to one node builder:
 * each call casts params to a list, checks its size and returns a new UnaryNode, BinaryNode or
 * ListNode. The code handed to the node is set by the branch and often differs from the kind. Kind
 * 0 throws instead of building anything, and a shared kind-0 instance is kept as THROWER. Every
 * other kind, including any above 25 or below 0, produces a node.
 */
package app.functions

import app.core.Func
import app.errors.Errors
import app.exceptions.EvaluationException

// Builds a node from the given parameters; the node type is selected by kind.
class OperatorFactory(@JvmField val kind: Int) : Func{
    /**
     * The branch is chosen by kind alone, and params is only read inside a branch, so kind 0
     * throws even for a well-formed list. For other kinds, a params value that is not a List fails
     * its cast with ClassCastException before the size check, and an entry that is not a Func
     * fails its own cast.
     */
    override fun invoke(params: Any): Any {
        when(kind) {
            // Kind 0 accepts no call at all.
            0 -> throw EvaluationException(0)
            // Kinds 1 to 5 shift down by one: kind 1 gives UnaryNode code 0 and kind 5 gives code
            // 4. UnaryNode takes the code first and the operand second, the reverse of BinaryNode.
            1 -> {
                val paramsList = params as List<Any>
                // Errors.fail gets the format string and the actual size; for example, passing two
                // operands with kind 1 sends it the size 2.
                if (paramsList.size != 1) {
                    Errors.fail(
                        "Function should have exactly 1 params, but %d were given.",
                        paramsList.size
                    )
                }

                return UnaryNode(0, paramsList[0] as Func)
            }
            2 -> {
                val paramsList = params as List<Any>
                if (paramsList.size != 1) {
                    Errors.fail(
                        "Function should have exactly 1 params, but %d were given.",
                        paramsList.size
                    )
                }

                return UnaryNode(1, paramsList[0] as Func)
            }
            3 -> {
                val paramsList = params as List<Any>
                if (paramsList.size != 1) {
                    Errors.fail(
                        "Function should have exactly 1 params, but %d were given.",
                        paramsList.size
                    )
                }

                return UnaryNode(2, paramsList[0] as Func)
            }
            4 -> {
                val paramsList = params as List<Any>
                if (paramsList.size != 1) {
                    Errors.fail(
                        "Function should have exactly 1 params, but %d were given.",
                        paramsList.size
                    )
                }

                return UnaryNode(3, paramsList[0] as Func)
            }
            5 -> {
                val paramsList = params as List<Any>
                if (paramsList.size != 1) {
                    Errors.fail(
                        "Function should have exactly 1 params, but %d were given.",
                        paramsList.size
                    )
                }

                return UnaryNode(4, paramsList[0] as Func)
            }
            // Kind 6 is the only branch that builds a ListNode without a code, and it checks no
            // size, so a list of any length, empty included, is handed to ListNode.
            6 -> {
                val paramsList = params as List<Any>
                return ListNode(paramsList)
            }
            // Kind 7 keeps its own number as the UnaryNode code.
            7 -> {
                val paramsList = params as List<Any>
                if (paramsList.size != 1) {
                    Errors.fail(
                        "Function should have exactly 1 params, but %d were given.",
                        paramsList.size
                    )
                }

                return UnaryNode(7, paramsList[0] as Func)
            }
            // Kinds 8 and 9 map to codes 12 and 13. Unary codes 5, 6 and 8 to 11 are not produced
            // in this class; Unary5Factory and Unary6Factory produce codes 5 and 6.
            8 -> {
                val paramsList = params as List<Any>
                if (paramsList.size != 1) {
                    Errors.fail(
                        "Function should have exactly 1 params, but %d were given.",
                        paramsList.size
                    )
                }

                return UnaryNode(12, paramsList[0] as Func)
            }
            9 -> {
                val paramsList = params as List<Any>
                if (paramsList.size != 1) {
                    Errors.fail(
                        "Function should have exactly 1 params, but %d were given.",
                        paramsList.size
                    )
                }

                return UnaryNode(13, paramsList[0] as Func)
            }
            // Kinds 10 to 14 need two Func entries and map to BinaryNode codes 18 to 22, so kind
            // 10 gives 18 and kind 14 gives 22. Entry 0 becomes the first BinaryNode argument and
            // entry 1 the second. BinaryNode codes 8 to 10 are built by the Binary8, Binary9 and
            // Binary10 factories.
            10 -> {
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
                    18
                )
            }
            11 -> {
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
                    19
                )
            }
            12 -> {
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
                    20
                )
            }
            13 -> {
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
                    21
                )
            }
            14 -> {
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
                    22
                )
            }
            // Kinds 15 to 17 require exactly two entries but pass the whole list to ListNode with
            // codes 6, 7 and 8. The entries are not cast to Func here.
            15 -> {
                val paramsList = params as List<Any>
                if (paramsList.size != 2) {
                    Errors.fail(
                        "Function should have exactly 2 params, but %d were given.",
                        paramsList.size
                    )
                }

                return ListNode(
                    6,
                    paramsList
                )
            }
            16 -> {
                val paramsList = params as List<Any>
                if (paramsList.size != 2) {
                    Errors.fail(
                        "Function should have exactly 2 params, but %d were given.",
                        paramsList.size
                    )
                }

                return ListNode(
                    7,
                    paramsList
                )
            }
            17 -> {
                val paramsList = params as List<Any>
                if (paramsList.size != 2) {
                    Errors.fail(
                        "Function should have exactly 2 params, but %d were given.",
                        paramsList.size
                    )
                }

                return ListNode(
                    8,
                    paramsList
                )
            }
            // Kinds 18 and 19 map to unary codes 14 and 15, which no earlier branch produces.
            18 -> {
                val paramsList = params as List<Any>
                if (paramsList.size != 1) {
                    Errors.fail(
                        "Function should have exactly 1 params, but %d were given.",
                        paramsList.size
                    )
                }

                return UnaryNode(14, paramsList[0] as Func)
            }
            19 -> {
                val paramsList = params as List<Any>
                if (paramsList.size != 1) {
                    Errors.fail(
                        "Function should have exactly 1 params, but %d were given.",
                        paramsList.size
                    )
                }

                return UnaryNode(15, paramsList[0] as Func)
            }
            // Kind 20 skips the size check like kind 6 but tags its ListNode with code 9, so an
            // empty list is accepted.
            20 -> {
                val paramsList = params as List<Any>

                return ListNode(
                    9,
                    paramsList
                )
            }
            // From kind 21 through 25 the UnaryNode code equals the kind, for example kind 23
            // gives code 23.
            21 -> {
                val paramsList = params as List<Any>
                if (paramsList.size != 1) {
                    Errors.fail(
                        "Function should have exactly 1 params, but %d were given.",
                        paramsList.size
                    )
                }

                return UnaryNode(21, paramsList[0] as Func)
            }
            22 -> {
                val paramsList = params as List<Any>
                if (paramsList.size != 1) {
                    Errors.fail(
                        "Function should have exactly 1 params, but %d were given.",
                        paramsList.size
                    )
                }

                return UnaryNode(22, paramsList[0] as Func)
            }
            23 -> {
                val paramsList = params as List<Any>
                if (paramsList.size != 1) {
                    Errors.fail(
                        "Function should have exactly 1 params, but %d were given.",
                        paramsList.size
                    )
                }

                return UnaryNode(23, paramsList[0] as Func)
            }
            24 -> {
                val paramsList = params as List<Any>
                if (paramsList.size != 1) {
                    Errors.fail(
                        "Function should have exactly 1 params, but %d were given.",
                        paramsList.size
                    )
                }

                return UnaryNode(24, paramsList[0] as Func)
            }
            25 -> {
                val paramsList = params as List<Any>
                if (paramsList.size != 1) {
                    Errors.fail(
                        "Function should have exactly 1 params, but %d were given.",
                        paramsList.size
                    )
                }

                return UnaryNode(25, paramsList[0] as Func)
            }
            else -> {
                // Any kind not listed, such as 26, 100 or -1, lands here and yields UnaryNode code
                // 26 after a one-entry check, so an unknown kind never fails on its own.
                val paramsList = params as List<Any>
                if (paramsList.size != 1) {
                    Errors.fail(
                        "Function should have exactly 1 params, but %d were given.",
                        paramsList.size
                    )
                }

                return UnaryNode(
                    26,
                    paramsList[0] as Func
                )
            }
        }
    }

    /**
     * THROWER is one shared kind-0 instance. Its invoke throws EvaluationException(0) before
     * reading params, so it can fill a place that needs a Func while any call to it ends in that
     * exception.
     */
    companion object {
        @JvmField
        val THROWER = OperatorFactory(0)
    }
}
