/* The session components the provider factory wires together. */
package R6

class V_2
class Q
class l0_2
class E_2

class h0_2(
    @JvmField val a: U6.m_2,
    @JvmField val b: V_2,
    @JvmField val c: Q,
    @JvmField val d: l0_2,
    @JvmField val e: S0.i_2,
    @JvmField val f: E_2,
    @JvmField val g: E9.g_2,
)
