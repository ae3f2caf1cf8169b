/* JSON elements and a descriptor made lazily from a kind. */
package ra

open class j(@JvmField val content: String) {
    override fun toString() = content
}

class m_2(@JvmField val source: X8.f_2)
