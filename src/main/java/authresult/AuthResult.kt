/*
 * Holds a token result, a user tied to its app and uid, and a sign-in credential made of a
 * provider and a secret.
 */
package authresult

import firebasecore.CoreApp

class TokenResult(@JvmField val token: String?)

class AuthUser(private val app: CoreApp, @JvmField val uid: String) {
    fun getApp() = app
}

class SignInCredential(@JvmField val provider: String, @JvmField val secret: String)
