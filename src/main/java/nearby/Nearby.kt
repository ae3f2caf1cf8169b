/*
 * The nearby-connections client: it runs advertise, discovery and send requests against the
 * connections service, keeps the listener stubs it registered, and turns the service's status
 * answers into task results.
 */
package nearby

import android.content.Context
import android.os.Looper
import android.os.Parcel
import android.util.Log
import binder.BinderProxy
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.internal.Holders
import com.google.android.gms.common.api.internal.RemoteCall
import com.google.android.gms.common.api.internal.TaskApiCall
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.Task
import connections.ConnectionCallback
import nearbylisteners.NearbyListener
import nearbyoptions.DiscoveryConfig
import taskhelpers.MultiAdapter

class ClientState

class ConnectionsService : BinderProxy()

/**
 * Each client holds its registered listener stubs, its main looper and one service proxy; doCall
 * ignores kind and passes the call to holders together with this client.
 */
open class ConnectionsClientImpl(@JvmField val context: Context) {
    @JvmField val clientState = ClientState()
    @JvmField val connectionListeners = ArrayList<ConnectionListenerStub>()
    @JvmField val discoveryListeners = ArrayList<DiscoveryListenerStub>()
    val looper: Looper = context.mainLooper
    val holders = Holders()
    private val service = ConnectionsService()

    fun getService(): ConnectionsService = service

    fun doCall(kind: Int, call: TaskApiCall): Task<Any?> = holders.call(this, call)

    companion object {
        // The status code is carried unchanged inside the ApiException.
        @JvmStatic fun statusError(status: Int): Exception = ApiException(status)
    }
}

class NfcDispatchState {
    @JvmField var active = false

    /**
     * refresh only logs whether dispatch is active and changes nothing.
     */
    fun refresh() { Log.d("NearbyConnections", "NFC dispatch " + if (active) "on" else "off") }
}

/**
 * Adds an NFC dispatch state to the client, null until assigned.
 */
class DiscoverySession(context: Context) : ConnectionsClientImpl(context) {
    @JvmField var nfcDispatcher: NfcDispatchState? = null

    companion object {
        @JvmStatic
        fun onStartFailure(session: DiscoverySession, name: String?) {
            Log.w("NearbyConnections", "Failed to start discovery for $name")
        }
    }
}

class ConnectionListenerStub(val context: Context, val listener: NearbyListener, val state: ClientState)

class DiscoveryListenerStub(val listener: NearbyListener)

/** Wraps the app's connection callback for the client. */
class ConnectionListenerAdapter(val client: ConnectionsClientImpl, val callback: ConnectionCallback)

object ParcelSupport {
    const val MARKER = 1
}

/** A service result callback, reached by the handle it writes into its request's parcel. */
class ResultCallbackStub(private val adapter: MultiAdapter) {
    /**
     * Each new stub takes the next handle under the map's lock and registers itself, so the first
     * is 1; the map keeps the stub and its adapter reachable until deliver.
     */
    val handle: Int = synchronized(pending) { (++next).also { pending[it] = this } }

    companion object {
        private val pending = HashMap<Int, ResultCallbackStub>()
        private var next = 0

        @JvmStatic
        fun deliver(handle: Int, status: Int) {
            // The lookup and removal happen under the lock but setResult runs outside it; an
            // unknown or already delivered handle does nothing, so each adapter gets at most one
            // status.
            synchronized(pending) { pending.remove(handle) }?.adapter?.setResult(status)
        }
    }
}

class AdvertiseRequest {
    @JvmField var callback: ResultCallbackStub? = null
    @JvmField var localName: String? = null
    @JvmField var listener: ConnectionListenerStub? = null

    fun writeToParcel(parcel: Parcel, flags: Int) {
        // The callback must be set before writing or !! throws; the handle goes first and then the
        // name, and the listener is not written.
        parcel.writeInt(callback!!.handle)
        parcel.writeString(localName)
    }
}

class AdvertiseRequestBuilder { @JvmField val request = AdvertiseRequest() }

class DiscoveryRequest {
    @JvmField var callback: ResultCallbackStub? = null
    @JvmField var serviceId: String? = null
    @JvmField var options: DiscoveryConfig? = null
    @JvmField var listener: DiscoveryListenerStub? = null

    fun writeToParcel(parcel: Parcel, flags: Int) {
        // Same rule as the advertise request: the handle is written first, then the service id,
        // and options and listener are not written.
        parcel.writeInt(callback!!.handle)
        parcel.writeString(serviceId)
    }
}

class DiscoveryRequestBuilder { @JvmField val request = DiscoveryRequest() }

class LargeBytesParcel { @JvmField var data: ByteArray? = null }

class LargeBytesBuilder { @JvmField val value = LargeBytesParcel() }

class PayloadParcel {
    @JvmField var id = 0L
    @JvmField var type = 0
    @JvmField var bytes: ByteArray? = null
    @JvmField var largeBytes: LargeBytesParcel? = null
}

class PayloadParcelBuilder { @JvmField val payload = PayloadParcel() }

class PayloadResources {
    companion object { @JvmField val EMPTY = PayloadResources() }
}

class SendRequest {
    @JvmField var callback: ResultCallbackStub? = null
    @JvmField var endpointIds: Array<String>? = null
    @JvmField var payload: PayloadParcel? = null

    /** Large payloads travel whole; the inline bytes are only their first part. */
    fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(callback!!.handle)
        parcel.writeStringArray(endpointIds)
        parcel.writeLong(payload!!.id)
        // When large data is present it replaces the inline bytes; the payload type is not
        // written.
        parcel.writeByteArray(payload!!.largeBytes?.data ?: payload!!.bytes)
    }
}

class SendRequestBuilder { @JvmField val request = SendRequest() }

object NearbyCalls {
    /**
     * Completes the task with null; trySetResult leaves an already completed task as it was.
     */
    private fun stop(tag: String) = object : RemoteCall {
        override fun accept(client: Any, source: Any) {
            Log.d("NearbyConnections", "Stopped $tag")
            @Suppress("UNCHECKED_CAST")
            (source as com.google.android.gms.tasks.TaskCompletionSource<Any?>).trySetResult(null)
        }
    }

    @JvmField val advertisingUnregister: RemoteCall = stop("advertising")
    @JvmField val discoveryUnregister: RemoteCall = stop("discovery")
    /**
     * Only logs the failure with its exception.
     */
    @JvmField val discoveryFailureListener = OnFailureListener { Log.w("NearbyConnections", "Discovery failed", it) }
}
