/*
 * Stand-in for Firebase Auth (the service is not available here): one instance per app, with its
 * tenant and custom auth domain; signing in with a credential and token answers a task of the
 * signed-in user.
 */
package com.google.firebase.auth

import authresult.AuthUser
import authresult.SignInCredential
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import firebasecore.CoreApp

class FirebaseAuth(@JvmField val app: CoreApp) {
    @JvmField var customAuthDomain: String? = null
    var tenantId: String? = null

    fun signInWithCredential(credential: SignInCredential, token: String): Task<AuthUser> =
        Tasks.forResult(AuthUser(app, "${credential.provider}:$token"))

    companion object {
        private val instances = HashMap<String, FirebaseAuth>()

        @JvmStatic
        fun getInstance(app: CoreApp): FirebaseAuth = synchronized(instances) { instances.getOrPut(app.name) { FirebaseAuth(app) } }
    }
}
