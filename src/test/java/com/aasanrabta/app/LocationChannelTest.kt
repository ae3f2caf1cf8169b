/*
 * Tests the location method channel, either through Harness or by sending encoded calls straight
 * to the Dart executor. Permission status and accuracy codes are checked as permissions are
 * granted step by step. A position request is answered from a simulated fix, and a pending
 * permission request is completed by the activity's permission result. Callback dispatchers,
 * settings calls and the location notification are also exercised directly.
 */
package com.aasanrabta.app

import android.content.Context
import android.location.Location
import android.location.LocationManager
import com.aasanrabta.app.MainActivity.Companion.LOCATION_CHANNEL
import messaging.ReplyError
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LocationChannelTest {
    private val harness = Harness()
    private fun call(method: String, args: Any? = null) = harness.call(LOCATION_CHANNEL, method, args)
    /**
     * The Robolectric shadow of this manager lets the tests switch providers and feed in
     * locations.
     */
    private val manager = harness.activity.getSystemService(Context.LOCATION_SERVICE) as LocationManager

    /**
     * Permissions are granted on the application, so later channel calls see the new permission
     * state.
     */
    private fun grant(vararg permissions: String) = shadowOf(harness.activity.application).grantPermissions(*permissions)

    /** A channel result that records each success value, or the error's code, in replies. */
    private fun recorder(replies: MutableList<Any?>) = object : messaging.MethodResult {
        override fun success(result: Any?) { replies.add(result) }
        // Only the error code is kept, so tests can compare errors such as
        // LOCATION_SUBSCRIPTION_ACTIVE as plain strings.
        override fun error(code: String, message: String?, details: Any?) { replies.add(code) }
        override fun notImplemented() {}
    }

    @Test
    fun deniedPermissionAnswersErrorsAndStatus() {
        // checkPermission gives 0 with nothing granted and 2 once coarse location is granted;
        // getLocationAccuracy gives 0 with only coarse and 1 once fine is granted.
        assertEquals(0, call("checkPermission"))
        assertEquals("PERMISSION_DENIED", (call("getCurrentPosition", mapOf("requestId" to "r")) as ReplyError).code)
        assertEquals("PERMISSION_DENIED", (call("getLocationAccuracy") as ReplyError).code)
        grant("android.permission.ACCESS_COARSE_LOCATION")
        assertEquals(2, call("checkPermission"))
        assertEquals(0, call("getLocationAccuracy"))
        grant("android.permission.ACCESS_FINE_LOCATION")
        assertEquals(1, call("getLocationAccuracy"))
        // requestPermission answers 2 right away when permission is already held.
        assertEquals(2, call("requestPermission"))
    }

    @Test
    fun currentPositionAnswersTheNextFixOnce() {
        grant("android.permission.ACCESS_FINE_LOCATION")
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        var reply: Any? = null
        val codec = messaging.StandardCodecs
        // The call is sent directly because the reply comes only after a fix is simulated, and
        // harness.call would wait out its timeout first.
        harness.activity.engine.dartExecutor.send(LOCATION_CHANNEL,
            codec.encodeMethodCall(messaging.MethodInvocation("getCurrentPosition", mapOf("requestId" to "r1")))) {
            reply = codec.decodeEnvelope(it!!)
        }
        val fix = Location(LocationManager.GPS_PROVIDER).apply { latitude = 24.86; longitude = 67.0; time = 1000L }
        shadowOf(manager).simulateLocation(fix)
        // Idling the main looper delivers the simulated fix to the pending request, which sets
        // reply.
        shadowOf(android.os.Looper.getMainLooper()).idle()
        val map = reply as Map<*, *>
        assertEquals(24.86, map["latitude"])
        // The fix's time, 1000, comes back unchanged as timestamp.
        assertEquals(1000L, map["timestamp"])
        // The last known position now reflects the simulated fix.
        assertEquals(24.86, (call("getLastKnownPosition") as Map<*, *>)["latitude"])
        // Cancelling an unknown request id answers null rather than an error.
        assertEquals(null, call("cancelGetCurrentPosition", mapOf("requestId" to "unknown")))
    }

    @Test
    fun permissionRequestIsAnsweredFromTheActivityResult() {
        var reply: Any? = null
        val codec = messaging.StandardCodecs
        harness.activity.engine.dartExecutor.send(LOCATION_CHANNEL, codec.encodeMethodCall(messaging.MethodInvocation("requestPermission", null))) {
            reply = codec.decodeEnvelope(it!!)
        }
        // No reply yet, because the request stays pending until a permission result arrives.
        assertEquals(null, reply)
        grant("android.permission.ACCESS_FINE_LOCATION")
        // Grant result 0 is PERMISSION_GRANTED, and it turns the pending reply into status 2.
        harness.activity.onRequestPermissionsResult(109, arrayOf("android.permission.ACCESS_FINE_LOCATION"), intArrayOf(0))
        assertEquals(2, reply)
    }

    @Test
    fun settingsResultAndPositionRelays() {
        val replies = ArrayList<Any?>()
        val reply = recorder(replies)
        val states = locationsettings.SettingsResponse(locationsettings.SettingsResult(locationsettings.SettingsStates(false, true)))
        app.callbacks.CallbackDispatcher(app.functions.ValueHolder(reply, 0), 21).onComplete(com.google.android.gms.tasks.Tasks.forResult(states))
        app.callbacks.CallbackDispatcher(app.functions.ValueHolder(reply, 0), 21).onComplete(com.google.android.gms.tasks.Tasks.forResult(null))
        // A settings response completes the reply with true, and a null result reports the
        // LOCATION_SUBSCRIPTION_ACTIVE error code.
        assertEquals(listOf(true, "LOCATION_SUBSCRIPTION_ACTIVE"), replies)
        val codes = ArrayList<Int>()
        val positions = object : geolocator.PositionCallback {
            override fun onPosition(location: Location?) { codes.add(if (location == null) -1 else 0) }
            override fun onError(code: Int) { codes.add(code) }
        }
        app.callbacks.CallbackDispatcher(positions, 1).onSuccess(null)
        app.callbacks.CallbackDispatcher(positions, 1).onFailure(IllegalStateException())
        // Kind 1 relays a null success as a null location (recorded as -1) and any failure as
        // error code 2.
        assertEquals(listOf(-1, 2), codes)
    }

    @Test
    fun servicesAndSettings() {
        assertEquals(true, call("isLocationServiceEnabled"))
        shadowOf(manager).setLocationEnabled(false)
        assertEquals(false, call("isLocationServiceEnabled"))
        assertEquals(true, call("openLocationSettings"))
        // openLocationSettings starts the LOCATION_SOURCE_SETTINGS activity, which Robolectric
        // records instead of launching.
        assertEquals("android.settings.LOCATION_SOURCE_SETTINGS", shadowOf(harness.activity).nextStartedActivity.action)
        assertEquals(true, call("openAppSettings"))
        assertEquals(Harness.NOT_IMPLEMENTED, call("nothing"))
        val replies = ArrayList<Any?>()
        // This handler is built outside the activity and is not registered on any channel, yet it
        // still gives exactly one reply for the call.
        val detached = app.location.plugin.LocationMethodHandler(geolocator.PermissionManager(), geolocator.GeolocationManager(), geolocator.LocationAccuracyManager())
        detached.onMethodCall(geolocator.MethodCall("isLocationServiceEnabled", null), geolocator.ChannelResult(recorder(replies)))
        assertEquals(1, replies.size)
    }

    @Test
    fun locationNotificationIsBuiltForItsChannel() {
        val options = locationnotification.NotificationOptions("Sharing", "Live location", notificationicon.IconResource("none", "drawable"), true, 0xFF0000)
        val handler = app.bridge.MultiChannelHandler(harness.activity, options)
        handler.showLocationNotification(options, true)
        val manager = harness.activity.getSystemService(android.app.NotificationManager::class.java)
        val posted = shadowOf(manager).getNotification(75415)
        assertEquals("geolocator_channel_01", posted.channelId)
        // Bit 2 is Notification.FLAG_ONGOING_EVENT, so the posted notification is ongoing.
        assertTrue(posted.flags and 2 != 0)
        // The color 0xFF0000 is posted with full alpha as 0xFFFF0000.
        assertEquals(0xFFFF0000.toInt(), posted.color)
        // The requested drawable named none ends up as the launcher mipmap icon.
        assertEquals(R.mipmap.ic_launcher, posted.smallIcon.resId)
    }
}
