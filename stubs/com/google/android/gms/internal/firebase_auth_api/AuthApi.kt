/*
 * Stand-in for the Firebase Auth service's wire types (the service is not available here): a user
 * lookup response with its users and their provider entries, the callback and request interfaces.
 */
package com.google.android.gms.internal.firebase_auth_api

import org.json.JSONObject

open class Z0_2

class N1_2(@JvmField val d: String, @JvmField var e: String?)

class O1_2(@JvmField val a: List<N1_2>?)

class C1_2(@JvmField val f: O1_2?) {
    @JvmField var j: Boolean? = null
    @JvmField var k: authsettings.AdditionalUserInfo? = null
}

class Users(@JvmField val a: List<C1_2>?)

class B1_2(@JvmField val a: Users) : Z0_2()

class J1_2

class l9_2

interface h1_2 {
    fun zza(message: String?)
    fun g(response: Z0_2) {}
}

interface Y0_2 {
    fun zza(): String
}

fun interface Q0_2 {
    fun h(request: J1_2?, user: C1_2)
}

object I9_2 {
    @JvmStatic fun Q(json: JSONObject, key: String, value: String) { json.put(key, value) }
}
