/* An action run with a credential result. */
package credentialui

class CredentialAction(private val action: (Any?) -> Unit) {
    fun invoke(o: Any?) = action(o)
}
