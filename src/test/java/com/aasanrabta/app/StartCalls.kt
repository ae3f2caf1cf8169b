package com.aasanrabta.app

import android.app.Activity
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.net.Uri
import messaging.JsonCodecs
import org.json.JSONTokener
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowActivity
import org.robolectric.shadows.ShadowMediaPlayer
import java.io.File

/**
 * The README's start command: starts MainActivity and feeds it the calls in the file named by
 * -Dcalls, one per line as `channel method JSON-arguments`, printing each reply, a late one when
 * it arrives. It also plays the host: `grant PERMISSION...` allows permissions as the user would
 * in the dialog, `fix LAT LON` reports a GPS fix, `pick URI` answers the last picker started,
 * `connect ENDPOINT` reports a nearby peer connected; its media player plays any source.
 */
@RunWith(RobolectricTestRunner::class)
class StartCalls {
    private val harness = Harness()
    private val activity = harness.activity
    private var delivered: ShadowActivity.PermissionsRequest? = null

    @Test
    fun run() {
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo() }
        File(System.getProperty("calls") ?: return).readLines().filter { it.isNotBlank() && !it.startsWith("#") }.forEach { line ->
            val words = line.trim().split(Regex("\\s+"))
            if (words[0] in listOf("grant", "fix", "pick", "connect")) println(line.trim())
            when (words[0]) {
                "grant" -> grant(words.drop(1))
                "fix" -> fix(words[1].toDouble(), words[2].toDouble())
                "pick" -> pick(words[1])
                "connect" -> activity.nearby.connectionCallback.connected(words[1])
                else -> call(line)
            }
            harness.idleUntil(200)
        }
        harness.idleUntil(1000)
    }

    private fun call(line: String) {
        val parts = line.trim().split(Regex("\\s+"), 3)
        val json = if (parts.size > 2) JSONTokener(parts[2]).nextValue() else null
        val args = if (harness.codec(parts[0]) == JsonCodecs) json else Harness.plain(json)
        var answered = false
        try {
            harness.send(parts[0], parts[1], args) { answered = true; println("${parts[0]} ${parts[1]} -> $it") }
            harness.idleUntil(2000) { answered }
        } catch (e: Exception) {
            println("${parts[0]} ${parts[1]} -> exception: $e")
        }
    }

    private fun grant(permissions: List<String>) {
        shadowOf(activity.application).grantPermissions(*permissions.toTypedArray())
        val request = shadowOf(activity).lastRequestedPermission ?: return
        if (request === delivered) return
        delivered = request
        val requested = request.requestedPermissions
        activity.onRequestPermissionsResult(request.requestCode, requested, IntArray(requested.size) { activity.checkSelfPermission(requested[it]) })
    }

    private fun fix(latitude: Double, longitude: Double) {
        val manager = activity.getSystemService(LocationManager::class.java)
        shadowOf(manager).simulateLocation(Location(LocationManager.GPS_PROVIDER).also {
            it.latitude = latitude
            it.longitude = longitude
            it.time = System.currentTimeMillis()
        })
    }

    private fun pick(uri: String) {
        val picker = generateSequence { shadowOf(activity).nextStartedActivityForResult }.lastOrNull() ?: return
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK,
            Intent().putExtra("android.intent.extra.ringtone.PICKED_URI", Uri.parse(uri)))
    }
}
