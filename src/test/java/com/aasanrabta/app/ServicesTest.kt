/*
 * Tests the callback and bridge classes against local services. The covered flows are installation
 * token refresh over HTTP, the Firebase Auth bundle and sign-in continuation, email action request
 * JSON, messaging registration results, Firestore batch decoding, App Check retry backoff with an
 * integrity token request, and merging the result of an account lookup. Most of them pass a
 * finished Task into a then, onFailure or onResponse method and assert on what comes out, or on
 * the state that method changes.
 */
package com.aasanrabta.app

import android.os.Bundle
import app.bridge.MultiChannelHandler
import app.callbacks.CallbackDispatcher
import app.callbacks.Credentials
import app.callbacks.QueryRunner
import app.location.plugin.LocationMethodHandler
import appcheck.TokenRefresher
import callbacks.MultiCallback
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import datastore.StoreErrorCode
import datastore.StoreException
import mlkit.ClientSettings
import mlkit.Installation
import mlkit.InstallationAuthClient
import mlkit.InstallationAuthState
import mlkit.RequestTimer
import mlkit.RpcErrorCode
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import tokenserver.TokenServer
import wire.BatchReply
import wire.WireDocument
import wire.WireTimestamp
import java.io.IOException
import java.util.concurrent.Executors

@RunWith(RobolectricTestRunner::class)
class ServicesTest {
    /**
     * The client starts with installation id "fid1", the given refresh token, no auth token and
     * expiry 0, and talks to the test server's baseUrl.
     */
    private fun client(server: TokenServer, refresh: String) = InstallationAuthClient(
        ClientSettings("key"), InstallationAuthState(Installation("fid1"), refresh, null, 0L), server.baseUrl, MultiCallback(null, 0))

    @Test
    fun refreshGetsANewTokenFromTheServer() = TokenServer("key", "r1", 3600).use { server ->
        val client = client(server, "r1")
        val before = System.currentTimeMillis()
        assertEquals(true, MultiChannelHandler(0, client, RequestTimer()).refresh())
        assertEquals(server.issued.single(), client.state.token)
        assertEquals("r1", client.state.refreshToken)
        // The expiry is the issue time plus 3600 × 1000 ms, so it must fall between the start time
        // plus 3600000 and the current time plus 3600000.
        assertEquals(true, client.state.expiry in before + 3600000..System.currentTimeMillis() + 3600000)
        // A refresh token the server does not accept makes refresh return false.
        assertEquals(false, MultiChannelHandler(0, client(server, "wrong"), RequestTimer()).refresh())
        // An unparseable response body also makes refresh fail, and the timer's error recorder
        // reports RPC_RETURNED_MALFORMED_RESULT exactly once.
        server.rawBody = "{not json"
        val timer = RequestTimer()
        assertEquals(false, MultiChannelHandler(0, client, timer).refresh())
        assertEquals(listOf(RpcErrorCode.RPC_RETURNED_MALFORMED_RESULT), timer.errorRecorder.reported)
    }

    @Test
    fun authBundleAndSignInResult() {
        val app = firebasecore.CoreApp("[DEFAULT]", firebasecore.CoreOptions("key", "p"))
        val auth = com.google.firebase.auth.FirebaseAuth.getInstance(app).also { it.tenantId = "t1" }
        // With an auth instance and a provider id, the handler builds a Bundle in primary that
        // carries the app's API key and the auth tenant id.
        val bundle = MultiChannelHandler(auth, "google.com").primary as Bundle
        assertEquals("key", bundle.getString("com.google.firebase.auth.KEY_API_KEY"))
        assertEquals("t1", bundle.getString("com.google.firebase.auth.KEY_TENANT_ID"))
        val handler = MultiChannelHandler(0, authresult.SignInCredential("google.com", "s"), authresult.AuthUser(app, "u"))
        // The continuation resolves to a task whose user uid joins the provider id and the token:
        // "google.com" and "tok" give "google.com:tok".
        val user = (handler.then(Tasks.forResult(authresult.TokenResult("tok"))) as Task<*>).result as authresult.AuthUser
        assertEquals("google.com:tok", user.uid)
        // An empty token is rejected with IllegalArgumentException.
        assertThrows(IllegalArgumentException::class.java) { handler.then(Tasks.forResult(authresult.TokenResult(""))) }
    }

    @Test
    fun emailActionRequestJson() {
        // With only a request type, the JSON holds requestType 1 and the Android client type.
        assertEquals("""{"requestType":1,"clientType":"CLIENT_TYPE_ANDROID"}""", LocationMethodHandler(1).zza())
        val settings = authsettings.ActionCodeSettings("https://x", null, null, "com.a", true, null, false, null, null)
        // With action settings, a new email and a token, the request type is 7, and the new email
        // and the settings' URL appear as newEmail and continueUrl.
        val json = JSONObject(LocationMethodHandler(settings, "new@x", "tok").zza())
        assertEquals(7, json.getInt("requestType"))
        assertEquals("new@x", json.getString("newEmail"))
        assertEquals("https://x", json.getString("continueUrl"))
        // Request type 3 has no name of its own and maps to the unset enum name.
        assertEquals("REQUEST_TYPE_UNSET_ENUM_VALUE", LocationMethodHandler.requestTypeName(3))
    }

    @Test
    fun messagingRegistrationResults() {
        // Wraps a registration Bundle in a finished task and passes it through the dispatcher with
        // id 1.
        fun then(bundle: Bundle?) = CallbackDispatcher(Any(), 1).then(Tasks.forResult<Any?>(bundle))
        assertEquals("token1", then(Bundle().apply { putString("registration_id", "token1") }))
        // An "error" of RST becomes an IOException with message INSTANCE_ID_RESET. A null bundle
        // gives SERVICE_NOT_AVAILABLE.
        assertEquals("INSTANCE_ID_RESET", assertThrows(IOException::class.java) { then(Bundle().apply { putString("error", "RST") }) }.message)
        assertEquals("SERVICE_NOT_AVAILABLE", assertThrows(IOException::class.java) { then(null) }.message)
    }

    @Test
    fun firestoreBatchDecodesDocumentsWithTheReadTime() {
        val runner = QueryRunner(Credentials().also { it.token = "t" })
        val batch = BatchReply(WireTimestamp(5, 6), listOf(
            WireDocument("projects/p/databases/d/documents/rooms/a", mapOf("n" to 1)),
            WireDocument("projects/p/databases/d/documents/rooms/b", emptyMap())))
        val docs = CallbackDispatcher(runner, 0).then(Tasks.forResult<Any?>(batch)) as List<*>
        // Each document key is the part of the full resource name after "documents/", so
        // ".../documents/rooms/a" becomes "rooms/a".
        assertEquals(listOf("rooms/a", "rooms/b"), docs.map { (it as serializer.Document).key })
        // Every document takes the batch read time (5, 6) as its version, even the second
        // document, which has no fields.
        assertEquals(serializer.Version(5, 6), (docs[1] as serializer.Document).version)
        // An UNAUTHENTICATED failure is rethrown as a StoreException, and the runner's credential
        // token is cleared to null.
        assertThrows(StoreException::class.java) {
            CallbackDispatcher(runner, 0).then(Tasks.forException(StoreException("no", StoreErrorCode.UNAUTHENTICATED)))
        }
        assertNull(runner.credentials.token)
    }

    @Test
    fun appCheckRefreshBacksOffAndIntegrityUsesTheNonce() {
        val scheduler = Executors.newSingleThreadScheduledExecutor()
        val refresher = TokenRefresher(scheduler) { Tasks.forException<Any>(IOException("down")) }
        val delays = (1..7).map { CallbackDispatcher(refresher, 7).onFailure(IOException("x")); refresher.delaySeconds }
        // Each failure doubles the retry delay, starting at 30 s. It stops growing at 960 s, so
        // the seventh failure stays at 960.
        assertEquals(listOf(30L, 60L, 120L, 240L, 480L, 960L, 960L), delays)
        // Shuts the scheduler down so that retries scheduled by these failures do not keep running
        // after the test.
        scheduler.shutdownNow()
        val manager = com.google.android.play.core.integrity.IntegrityManager()
        val task: Task<*> = CallbackDispatcher(integrity.IntegrityRequester("42", manager), 0).then(integrity.NonceHolder("n1") as Any?)
        // The token names both project number 42 and nonce "n1", which shows that the requester
        // passes both on to the integrity manager.
        assertEquals("integrity:42:n1", (task.result as com.google.android.play.core.integrity.IntegrityTokenResponse).token())
    }

    @Test
    fun userLookupMergesIntoTheFirstUser() {
        val entry = com.google.android.gms.internal.firebase_auth_api.ProviderUserInfo("password", null)
        val user = com.google.android.gms.internal.firebase_auth_api.User(com.google.android.gms.internal.firebase_auth_api.ProviderUserInfoList(listOf(entry)))
        var handled: Any? = null
        val messages = ArrayList<String?>()
        val callback = object : com.google.android.gms.internal.firebase_auth_api.AuthCallback { override fun zza(message: String?) { messages.add(message) } }
        val handler = LocationMethodHandler(com.google.android.gms.internal.firebase_auth_api.AuthApi(), callback, "password", "new", true, null, { _, u -> handled = u }, null)
        handler.onResponse(com.google.android.gms.internal.firebase_auth_api.GetAccountInfoResponse(com.google.android.gms.internal.firebase_auth_api.Users(listOf(user))))
        // The lookup found one user, so the new value "new" is written into that user's "password"
        // provider entry, and the user is handed to the handler.
        assertEquals("new", entry.e)
        assertEquals(user, handled)
        handler.onResponse(com.google.android.gms.internal.firebase_auth_api.GetAccountInfoResponse(com.google.android.gms.internal.firebase_auth_api.Users(emptyList())))
        // With no users, the handler is not called; the callback gets the message "No users."
        // instead.
        assertEquals(listOf<String?>("No users."), messages)
    }
}
