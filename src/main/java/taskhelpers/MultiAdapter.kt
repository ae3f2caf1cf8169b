/*
 * Kind 19 completes a task source from a service status; kind 16 answers the flutter/processtext
 * channel (queryTextActions lists the activities that process text).
 */
package taskhelpers

import android.content.Intent
import android.content.pm.PackageManager
import app.bridge.MultiChannelHandler
import com.google.android.gms.tasks.TaskCompletionSource
import messaging.MethodInvocation
import messaging.MethodResult

/**
 * Each method casts target to the type it needs, a TaskCompletionSource for the result methods and
 * a MultiChannelHandler for onMethodCall, so calling a method that does not match the held object
 * throws ClassCastException.
 */
class MultiAdapter(@JvmField val target: Any, @JvmField val kind: Int) : messaging.MethodHandler {
    @Suppress("UNCHECKED_CAST")
    private val source get() = target as TaskCompletionSource<Any?>

    fun setResult(status: Int) {
        // Status 0 completes the source with null; any other status becomes the exception built by
        // statusError. The trySet calls leave an already completed source as it was.
        if (status == 0) source.trySetResult(null) else setError(nearby.ConnectionsClientImpl.statusError(status))
    }

    fun setError(e: Exception) { source.trySetException(e) }

    override fun onMethodCall(call: MethodInvocation, result: MethodResult) {
        // Any other method is answered notImplemented before anything is queried.
        if (call.method != "ProcessText.queryTextActions") return result.notImplemented()
        // The handler's primary must hold the PackageManager, or this cast throws.
        val manager = (target as MultiChannelHandler).primary as PackageManager
        val intent = Intent(Intent.ACTION_PROCESS_TEXT).setType("text/plain")
        val actions = HashMap<String, String>()
        // The map is keyed by activity class name, so two matches with the same name keep the
        // later label.
        manager.queryIntentActivities(intent, 0).forEach {
            actions[it.activityInfo.name] = it.loadLabel(manager).toString()
        }
        result.success(actions)
    }
}
