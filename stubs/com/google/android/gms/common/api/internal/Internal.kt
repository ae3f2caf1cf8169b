/*
 * Stand-in for Play services' API call plumbing (not available here): a call builder (r_2), a
 * registration builder (o_2), listener holders (n_2) and the remote call (p_2) that a client runs
 * with a completion source; Holders registers a listener call and answers its task.
 */
package com.google.android.gms.common.api.internal

import android.os.Looper
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource
import nearbylisteners.NearbyListener

interface p_2 {
    fun x(client: Any, source: Any)
}

class r_2 private constructor() {
    @JvmField var call: p_2? = null
    @JvmField var methodKey = 0

    fun build(): r_2 = this

    companion object {
        @JvmStatic fun a() = r_2()
    }
}

class o_2 private constructor() {
    @JvmField var holder: NearbyListener? = null
    @JvmField var register: p_2? = null
    @JvmField var unregister: p_2? = null
    @JvmField var methodKey = 0

    fun build(): o_2 = this

    companion object {
        @JvmStatic fun a() = o_2()
    }
}

object n_2 {
    @JvmStatic
    fun a(listener: Any?, looper: Looper?, tag: String): NearbyListener = NearbyListener(listener, tag)
}

class Holders {
    val registered = ArrayList<o_2>()

    fun obtain(client: Any, listener: Any?, tag: String): NearbyListener = NearbyListener(listener, tag)

    fun register(client: Any, registration: o_2): Task<Any?> {
        val source = TaskCompletionSource<Any?>()
        registered.add(registration)
        registration.register!!.x(client, source)
        return source.task
    }

    fun call(client: Any, call: r_2): Task<Any?> {
        val source = TaskCompletionSource<Any?>()
        call.call!!.x(client, source)
        return source.task
    }
}
