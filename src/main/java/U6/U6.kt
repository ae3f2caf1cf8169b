/* Session configs: the value that replaces a corrupted store. */
package U6

class k_2(@JvmField val values: Map<String, Any?>) {
    companion object { @JvmField val b = k_2(emptyMap()) }
}

class m_2
