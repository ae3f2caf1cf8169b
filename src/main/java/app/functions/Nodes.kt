/*
 * The nodes the operator factories build: each keeps its code and operands, so a built tree can be
 * read back, and each is a Func, so it can be another factory's operand. Invoking a node gives the
 * node itself.
 */
package app.functions

import app.core.Func

data class UnaryNode(val code: Int, val operand: Func) : Func {
    override fun invoke(params: Any): Any = this
}

data class BinaryNode(val left: Func, val right: Func, val code: Int) : Func {
    override fun invoke(params: Any): Any = this
}

data class ListNode(val code: Int?, val items: List<Any>) : Func {
    constructor(items: List<Any>) : this(null, items)

    override fun invoke(params: Any): Any = this
}
