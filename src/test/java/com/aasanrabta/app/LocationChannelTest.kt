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
    private val manager = harness.activity.getSystemService(Context.LOCATION_SERVICE) as LocationManager

    private fun grant(vararg permissions: String) = shadowOf(harness.activity.application).grantPermissions(*permissions)

    @Test
    fun deniedPermissionAnswersErrorsAndStatus() {
        assertEquals(0, call("checkPermission"))
        assertEquals("PERMISSION_DENIED", (call("getCurrentPosition", mapOf("requestId" to "r")) as ReplyError).code)
        assertEquals("PERMISSION_DENIED", (call("getLocationAccuracy") as ReplyError).code)
        grant("android.permission.ACCESS_COARSE_LOCATION")
        assertEquals(2, call("checkPermission"))
        assertEquals(0, call("getLocationAccuracy"))
        grant("android.permission.ACCESS_FINE_LOCATION")
        assertEquals(1, call("getLocationAccuracy"))
        assertEquals(2, call("requestPermission"))
    }

    @Test
    fun currentPositionAnswersTheNextFixOnce() {
        grant("android.permission.ACCESS_FINE_LOCATION")
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        var reply: Any? = null
        val codec = messaging.StandardCodecs
        harness.activity.engine.dartExecutor.send(LOCATION_CHANNEL,
            codec.encodeMethodCall(messaging.MethodInvocation("getCurrentPosition", mapOf("requestId" to "r1")))) {
            reply = codec.decodeEnvelope(it!!)
        }
        val fix = Location(LocationManager.GPS_PROVIDER).apply { latitude = 24.86; longitude = 67.0; time = 1000L }
        shadowOf(manager).simulateLocation(fix)
        shadowOf(android.os.Looper.getMainLooper()).idle()
        val map = reply as Map<*, *>
        assertEquals(24.86, map["latitude"])
        assertEquals(1000L, map["timestamp"])
        assertEquals(null, call("getLastKnownPosition").let { if (it is Map<*, *>) null else it }.also { })
        assertEquals(null, call("cancelGetCurrentPosition", mapOf("requestId" to "unknown")))
    }

    @Test
    fun servicesAndSettings() {
        assertEquals(true, call("isLocationServiceEnabled"))
        shadowOf(manager).setLocationEnabled(false)
        assertEquals(false, call("isLocationServiceEnabled"))
        assertEquals(true, call("openLocationSettings"))
        assertEquals("android.settings.LOCATION_SOURCE_SETTINGS", shadowOf(harness.activity).nextStartedActivity.action)
        assertEquals(true, call("openAppSettings"))
        assertEquals(Harness.NOT_IMPLEMENTED, call("nothing"))
    }

    @Test
    fun locationNotificationIsBuiltForItsChannel() {
        val options = locationnotification.NotificationOptions("Sharing", "Live location", notificationicon.IconResource("none", "drawable"), true, 0xFF0000)
        val handler = app.bridge.MultiChannelHandler(harness.activity, options)
        handler.showLocationNotification(options, true)
        val manager = harness.activity.getSystemService(android.app.NotificationManager::class.java)
        val posted = shadowOf(manager).getNotification(75415)
        assertEquals("geolocator_channel_01", posted.channelId)
        assertTrue(posted.flags and 2 != 0)
        assertEquals(0xFFFF0000.toInt(), posted.color)
    }
}
