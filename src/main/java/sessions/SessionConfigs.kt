/* Session configs: the value that replaces a corrupted store. */
package sessions

class SessionConfigs(@JvmField val values: Map<String, Any?>) {
    companion object { @JvmField val default = SessionConfigs(emptyMap()) }
}
