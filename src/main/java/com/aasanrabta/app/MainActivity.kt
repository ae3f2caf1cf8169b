/*
 * The start: creates the engine, registers the app's channels on its messenger (main activity,
 * nearby, location, downloads and the platform channels), and answers the results the activity
 * receives for the ringtone picker and the nearby permission request.
 */
package com.aasanrabta.app

import android.app.Activity
import android.app.PictureInPictureParams
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.PowerManager
import android.view.WindowManager
import app.bridge.MultiChannelHandler
import app.callbacks.CallbackDispatcher
import app.download.DownloadService
import app.download.TaskEnqueueLoop
import app.location.plugin.LocationMethodHandler
import channel.ReplyResult
import features.NearbyBridge
import io.flutter.embedding.engine.FlutterEngine
import kotlinx.coroutines.runBlocking
import messaging.MethodRoute
import messaging.StandardCodecs

/**
 * Holds the engine and the replies that wait for activity results: ringtoneResult for the ringtone
 * picker, and the nearby bridge's pending permission result. Each reply is answered once and then
 * cleared in the matching result callback.
 */
class MainActivity : Activity() {
    lateinit var engine: FlutterEngine
    lateinit var nearby: NearbyBridge
    lateinit var keyboard: handlers.DispatchHandler
    /**
     * Answered and cleared by onActivityResult for request code 7701; while it is null, a 7701
     * result is dropped without a reply.
     */
    var ringtoneResult: ReplyResult? = null
    var inCall = false
    /**
     * Created on the first call to setProximity and kept, so later acquire and release calls act
     * on the same wake lock.
     */
    private var proximityLock: PowerManager.WakeLock? = null
    private val locationPermissions = geolocator.PermissionManager()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        engine = FlutterEngine(this)
        val messenger = engine.dartExecutor
        // Each channel is a MethodRoute on the engine's Dart executor using the standard codecs;
        // the main channel's handler is a CallbackDispatcher given this activity with kind 10.
        MethodRoute(messenger, MAIN_CHANNEL, StandardCodecs, null).setHandler(CallbackDispatcher(this, 10))
        nearby = NearbyBridge(this)
        MethodRoute(messenger, NEARBY_CHANNEL, StandardCodecs, null).setHandler(CallbackDispatcher(nearby, 11))
        val location = LocationMethodHandler(locationPermissions, geolocator.GeolocationManager(), geolocator.LocationAccuracyManager())
        location.first = this
        location.sixth = this
        // Converts the channel's call and reply into the geolocator's own call and result types
        // before passing them to the location handler.
        MethodRoute(messenger, LOCATION_CHANNEL, StandardCodecs, null).setHandler { call, result ->
            location.onMethodCall(geolocator.MethodCall(call.method, call.arguments), geolocator.ChannelResult(result))
        }
        val downloads = DownloadService(applicationContext)
        // Only "enqueue" is served. runBlocking holds the thread that delivered the call until the
        // enqueue loop finishes, then replies with its outcome. Any other method gets
        // notImplemented.
        MethodRoute(messenger, DOWNLOAD_CHANNEL, StandardCodecs, null).setHandler { call, result ->
            if (call.method == "enqueue") result.success(runBlocking { TaskEnqueueLoop(downloads, call).enqueue() })
            else result.notImplemented()
        }
        (MultiChannelHandler(messenger, 13).primary as MethodRoute).handler.let { (it as handlers.DispatchHandler).activity = this }
        // These handlers are built with the messenger and not kept, so whatever they do must
        // happen inside their constructors.
        for (kind in intArrayOf(14, 15, 18, 0)) MultiChannelHandler(messenger, kind)
        MultiChannelHandler(messenger, packageManager)
        // keyboard is a DispatchHandler of kind 11 with a null owner; it is wrapped in a
        // MultiChannelHandler to serve flutter/keyboard.
        keyboard = handlers.DispatchHandler(null, 11)
        MethodRoute(messenger, "flutter/keyboard", StandardCodecs, null).setHandler(MultiChannelHandler(keyboard))
    }

    /** Keeps the screen on and shows over the lock screen while in a call. */
    fun applyInCall(inCall: Boolean) {
        // All three settings follow the same flag, so applyInCall(false) undoes each one: showing
        // over the lock screen, turning the screen on, and keeping it on.
        setShowWhenLocked(inCall)
        setTurnScreenOn(inCall)
        if (inCall) window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        else window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    /** Turns the screen off while the phone is held to the ear. */
    fun setProximity(on: Boolean) {
        // The isHeld checks keep the reference-counted wake lock at most one acquire deep. For
        // example, setProximity(true) twice and then setProximity(false) once still releases it.
        val lock = proximityLock ?: (getSystemService(POWER_SERVICE) as PowerManager)
            .newWakeLock(PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK, "aasanrabta:proximity")
            .also { proximityLock = it }
        if (on && !lock.isHeld) lock.acquire()
        if (!on && lock.isHeld) lock.release()
    }

    /**
     * Returns the system's answer, or false when the call throws, so the exception never reaches
     * the caller.
     */
    fun enterPip(): Boolean = try {
        enterPictureInPictureMode(PictureInPictureParams.Builder().build())
    } catch (e: Exception) {
        false
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the ringtone picker's request code 7701 is handled here.
        if (requestCode != 7701) return
        val reply = ringtoneResult ?: return
        // Cleared before replying, so each picker request gets at most one reply.
        ringtoneResult = null
        // A result other than RESULT_OK, or a result with no picked URI in its data, replies null.
        val uri = if (resultCode == RESULT_OK) {
            @Suppress("DEPRECATION")
            data?.getParcelableExtra<Uri>("android.intent.extra.ringtone.PICKED_URI")
        } else null
        reply.success(uri?.toString())
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // The location permission manager sees the result first; when it claims the request code,
        // the nearby reply is left alone.
        if (locationPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults)) return
        if (requestCode != 4711) return
        // Request code 4711 is the nearby permission request; its reply gets whatever
        // nearby.missingPermissions() reports after the user has answered.
        val reply = nearby.pendingPermissionResult ?: return
        nearby.pendingPermissionResult = null
        reply.success(nearby.missingPermissions())
    }

    companion object {
        /**
         * These names must match the Dart side exactly, or calls on these channels never reach the
         * handlers registered in onCreate.
         */
        const val MAIN_CHANNEL = "com.aasanrabta.app/main"
        const val NEARBY_CHANNEL = "com.aasanrabta.app/nearby"
        const val LOCATION_CHANNEL = "flutter.baseflow.com/geolocator_android"
        const val DOWNLOAD_CHANNEL = "com.aasanrabta.app/downloads"
    }
}
