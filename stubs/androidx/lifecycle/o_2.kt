/* Stand-in for the androidx lifecycle (not served here as a jar this code can use). */
package androidx.lifecycle

open class o_2
