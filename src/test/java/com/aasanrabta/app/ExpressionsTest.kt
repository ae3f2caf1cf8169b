/*
 * Checks that the operator factories build nested expression nodes with the expected node kinds,
 * and that calls with the wrong argument count, or to the thrower, fail with EvaluationException.
 */
package com.aasanrabta.app

import app.exceptions.EvaluationException
import app.functions.Binary10Factory
import app.functions.BinaryNode
import app.functions.ListNode
import app.functions.OperatorFactory
import app.functions.UnaryNode
import app.functions.Unary6Factory
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test

class ExpressionsTest {
    /**
     * Kind 6 with no arguments gives the ListNode that serves as the shared leaf in every tree
     * below.
     */
    private val leaf = OperatorFactory(6).invoke(listOf<Any>()) as ListNode

    @Test
    fun nestedFactoriesBuildATree() {
        val inner = OperatorFactory(1).invoke(listOf(leaf))
        val tree = Binary10Factory().invoke(listOf(inner, Unary6Factory().invoke(listOf(leaf))))
        // OperatorFactory(1) yields a UnaryNode of kind 0, and OperatorFactory(10) later gives a
        // BinaryNode of kind 18, so a factory's kind and its node's kind differ.
        assertEquals(BinaryNode(UnaryNode(0, leaf), UnaryNode(6, leaf), 10), tree)
        assertEquals(UnaryNode(26, leaf), OperatorFactory(99).invoke(listOf(leaf)))
        assertEquals(ListNode(7, listOf(leaf, leaf)), OperatorFactory(16).invoke(listOf(leaf, leaf)))
        assertEquals(BinaryNode(leaf, leaf, 18), OperatorFactory(10).invoke(listOf(leaf, leaf)))
    }

    @Test
    fun wrongCountsAndTheThrowerFail() {
        // Kind 2 takes exactly one parameter; two parameters raise EvaluationException, and its
        // message states both counts.
        val e = assertThrows(EvaluationException::class.java) { OperatorFactory(2).invoke(listOf(leaf, leaf)) }
        assertEquals("Function should have exactly 1 params, but 2 were given.", e.message)
        val b = assertThrows(EvaluationException::class.java) { Binary10Factory().invoke(listOf(leaf)) }
        assertEquals("Function should have exactly 2 params, but 1 were given.", b.message)
        // THROWER fails even with a valid single argument, and its exception carries code 0.
        assertEquals(0, assertThrows(EvaluationException::class.java) { OperatorFactory.THROWER.invoke(listOf(leaf)) }.code)
    }
}
