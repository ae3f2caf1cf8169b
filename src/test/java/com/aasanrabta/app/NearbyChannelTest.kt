/*
 * Tests the nearby method channel of a Robolectric-started MainActivity, sending each call through
 * the Harness and checking the reply. They cover four things: the permission gate in front of
 * start, what start and send record on the bridge's client service, the battery and availability
 * replies, and a permission request that is held until the activity receives its permission
 * result. The service records each advertising name, discovery service id and payload it receives,
 * and the assertions read those lists.
 */
package com.aasanrabta.app

import com.aasanrabta.app.MainActivity.Companion.NEARBY_CHANNEL
import messaging.ReplyError
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class NearbyChannelTest {
    private val harness = Harness()
    /**
     * A getter, so each use reads the nearby bridge of the current harness activity.
     */
    private val bridge get() = harness.activity.nearby
    private fun call(method: String, args: Any? = null) = harness.call(NEARBY_CHANNEL, method, args)
    /**
     * The four runtime permissions, in the order the "permissions" call must list them.
     */
    private val permissions = arrayOf(
        "android.permission.BLUETOOTH_ADVERTISE", "android.permission.BLUETOOTH_CONNECT",
        "android.permission.BLUETOOTH_SCAN", "android.permission.NEARBY_WIFI_DEVICES",
    )

    @Test
    fun startNeedsPermissionsThenAdvertisesAndDiscovers() {
        // Nothing is granted yet, so start is refused with a ReplyError whose code is
        // "permissions".
        val refused = call("start", mapOf("name" to "me")) as ReplyError
        assertEquals("permissions", refused.code)
        assertEquals(permissions.toList(), call("permissions"))
        shadowOf(harness.activity.application).grantPermissions(*permissions)
        // Once all four are granted, requestPermissions replies an empty list.
        assertEquals(emptyList<Any>(), call("requestPermissions"))
        assertEquals(true, call("start", mapOf("name" to "me")))
        val service = bridge.client.getService()
        assertEquals(listOf("me"), service.advertisingNames)
        assertEquals(listOf("com.example.mesh"), service.discoveryServiceIds)
        assertEquals(true, call("start"))
        // Stop replies null and leaves the bridge not running.
        assertEquals(null, call("stop"))
        assertEquals(false, bridge.running)
    }

    @Test
    fun sendGoesOnlyToConnectedEndpoints() {
        bridge.connectionCallback.connected("peer")
        // "stranger" never connected, so send replies false.
        assertEquals(false, call("send", mapOf("id" to "stranger", "data" to byteArrayOf(1))))
        // 40000 bytes must arrive whole, as the single recorded payload to "peer".
        val big = ByteArray(40000) { it.toByte() }
        assertEquals(true, call("send", mapOf("id" to "peer", "data" to big)))
        val (endpoint, bytes) = bridge.client.getService().payloads.single()
        assertEquals("peer", endpoint)
        assertArrayEquals(big, bytes)
    }

    @Test
    fun batteryAndAvailability() {
        harness.activity.sendStickyBroadcast(android.content.Intent("android.intent.action.BATTERY_CHANGED")
            .putExtra("level", 45).putExtra("scale", 50).putExtra("status", 2))
        // Level 45 of scale 50 is reported as 90 percent, and status 2 (BATTERY_STATUS_CHARGING)
        // as charging true.
        assertEquals(mapOf("level" to 90, "charging" to true, "saver" to false), call("battery"))
        assertEquals(true, call("available"))
        // The availability is a shared static. Version 1 makes "available" false, and the next
        // line restores the required version so that later tests are not affected.
        app.callbacks.ServicesAvailability.shared = app.callbacks.ServicesAvailability(1)
        assertEquals(false, call("available"))
        app.callbacks.ServicesAvailability.shared = app.callbacks.ServicesAvailability(app.callbacks.ServicesVersion.required)
    }

    @Test
    fun permissionResultAnswersTheParkedRequest() {
        var reply: Any? = null
        // Sends the encoded call directly with a reply callback, so the test can see whether the
        // reply has arrived yet.
        harness.activity.engine.dartExecutor.send(NEARBY_CHANNEL,
            messaging.StandardCodecs.encodeMethodCall(messaging.MethodInvocation("requestPermissions", null))) {
            reply = messaging.StandardCodecs.decodeEnvelope(it!!)
        }
        // The request stays parked: nothing has replied before the permission result.
        assertTrue(reply == null)
        shadowOf(harness.activity.application).grantPermissions(*permissions)
        // IntArray(4) holds four zeros, which equals PERMISSION_GRANTED for every permission. The
        // parked call is then answered with an empty list.
        harness.activity.onRequestPermissionsResult(4711, permissions, IntArray(4))
        assertEquals(emptyList<Any>(), reply)
    }
}
