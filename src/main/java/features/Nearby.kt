/*
 * The nearby channel's state: the client, the endpoints connected now, the local name and whether
 * advertising and discovery run, and the start outcome shared by both start steps.
 */
package features

import android.app.Activity
import android.content.pm.PackageManager
import android.os.Build
import android.util.Log
import channel.ReplyResult
import com.google.android.gms.tasks.OnFailureListener
import connections.ConnectionCallback
import kotlin.jvm.internal.Ref
import nearby.DiscoverySession

class NearbyBridge(@JvmField val activity: Activity) {
    @JvmField val client = DiscoverySession(activity)
    @JvmField val connectedEndpoints: MutableSet<String> = LinkedHashSet()
    @JvmField var localName = "nx"
    @JvmField var running = false
    @JvmField var pendingPermissionResult: ReplyResult? = null
    @JvmField val connectionCallback = ConnectionCallback({ connectedEndpoints.add(it) }, { connectedEndpoints.remove(it) })
    @JvmField val discoveryCallback = Any()

    fun missingPermissions(): List<String> {
        val needed = if (Build.VERSION.SDK_INT >= 33) listOf(
            "android.permission.BLUETOOTH_ADVERTISE", "android.permission.BLUETOOTH_CONNECT",
            "android.permission.BLUETOOTH_SCAN", "android.permission.NEARBY_WIFI_DEVICES",
        ) else listOf("android.permission.ACCESS_FINE_LOCATION")
        return needed.filter { activity.checkSelfPermission(it) != PackageManager.PERMISSION_GRANTED }
    }

    fun stopAll() {
        running = false
        connectedEndpoints.clear()
    }
}

/** One start step succeeded; the last step to finish answers the reply. */
class StartOutcome(
    private val pending: Ref.IntRef,
    private val failures: ArrayList<Any?>,
    private val bridge: NearbyBridge,
    private val reply: ReplyResult,
    private val step: Int,
) {
    fun invoke(o: Any?) = finish(pending, failures, bridge, reply)
}

/** One start step failed: its message joins the failures, and the last step answers. */
class StartFailure(
    private val failures: ArrayList<Any?>,
    private val pending: Ref.IntRef,
    private val bridge: NearbyBridge,
    private val reply: ReplyResult,
    private val step: Int,
) : OnFailureListener {
    override fun onFailure(e: Exception) {
        Log.w("NearbyConnections", "Start step $step failed", e)
        failures.add(e.message)
        finish(pending, failures, bridge, reply)
    }
}

private fun finish(pending: Ref.IntRef, failures: List<Any?>, bridge: NearbyBridge, reply: ReplyResult) {
    if (--pending.element != 0) return
    if (failures.isEmpty()) {
        reply.success(true)
    } else {
        bridge.running = false
        reply.error("start", "Nearby start failed", failures)
    }
}

class SuccessAction(private val action: (Any?) -> Unit) {
    fun invoke(o: Any?) = action(o)
}
