/*
 * Stand-in for the Firebase Auth service's wire types (the service is not available here): a user
 * lookup response with its users and their provider entries, the callback and request interfaces.
 */
package com.google.android.gms.internal.firebase_auth_api

import org.json.JSONObject

open class Response

class ProviderUserInfo(@JvmField val providerId: String, @JvmField var e: String?)

class ProviderUserInfoList(@JvmField val providers: List<ProviderUserInfo>?)

class User(@JvmField val providerUserInfo: ProviderUserInfoList?) {
    @JvmField var j: Boolean? = null
    @JvmField var additionalUserInfo: authsettings.AdditionalUserInfo? = null
}

class Users(@JvmField val list: List<User>?)

class GetAccountInfoResponse(@JvmField val users: Users) : Response()

class AuthRequest

class AuthApi

interface AuthCallback {
    fun zza(message: String?)
    fun onResponse(response: Response) {}
}

interface JsonRequest {
    fun zza(): String
}

fun interface UserHandler {
    fun handle(request: AuthRequest?, user: User)
}

object JsonUtils {
    @JvmStatic fun put(json: JSONObject, key: String, value: String) { json.put(key, value) }
}
