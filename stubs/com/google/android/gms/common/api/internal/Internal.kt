/*
 * Stand-in for Play services' API call plumbing (not available here): a call builder
 * (TaskApiCall), a registration builder (RegistrationMethods), listener holders (ListenerHolders)
 * and the remote call (RemoteCall) that a client runs with a completion source; Holders registers
 * a listener call and answers its task.
 */
package com.google.android.gms.common.api.internal

import android.os.Looper
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource
import nearbylisteners.NearbyListener

interface RemoteCall {
    fun accept(client: Any, source: Any)
}

class TaskApiCall private constructor() {
    @JvmField var call: RemoteCall? = null
    @JvmField var methodKey = 0

    fun build(): TaskApiCall = this

    companion object {
        @JvmStatic fun builder() = TaskApiCall()
    }
}

class RegistrationMethods private constructor() {
    @JvmField var holder: NearbyListener? = null
    @JvmField var register: RemoteCall? = null
    @JvmField var unregister: RemoteCall? = null
    @JvmField var methodKey = 0

    fun build(): RegistrationMethods = this

    companion object {
        @JvmStatic fun builder() = RegistrationMethods()
    }
}

object ListenerHolders {
    @JvmStatic
    fun createListenerHolder(listener: Any?, looper: Looper?, tag: String): NearbyListener = NearbyListener(listener, tag)
}

class Holders {
    val registered = ArrayList<RegistrationMethods>()

    fun obtain(client: Any, listener: Any?, tag: String): NearbyListener = NearbyListener(listener, tag)

    fun register(client: Any, registration: RegistrationMethods): Task<Any?> {
        val source = TaskCompletionSource<Any?>()
        registered.add(registration)
        registration.register!!.accept(client, source)
        return source.task
    }

    fun call(client: Any, call: TaskApiCall): Task<Any?> {
        val source = TaskCompletionSource<Any?>()
        call.call!!.accept(client, source)
        return source.task
    }
}
