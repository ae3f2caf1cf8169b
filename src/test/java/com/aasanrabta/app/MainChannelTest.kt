/*
 * Tests of the main channel through Harness: app info, video filter tables and how they attach to
 * WebRTC tracks, voice focus, ringtone picking, call screen state with the call service, and file
 * denoising. Static state in FlutterWebRTCPlugin, VideoEffects and VoiceFocus outlives each test,
 * so the After hook resets it before the next test runs.
 */
package com.aasanrabta.app

import android.content.ComponentName
import com.aasanrabta.app.MainActivity.Companion.MAIN_CHANNEL
import com.cloudwebrtc.webrtc.FlutterWebRTCPlugin
import com.cloudwebrtc.webrtc.video.I420Frame
import com.cloudwebrtc.webrtc.video.LocalVideoTrack
import features.VideoEffects
import features.VoiceFocus
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class MainChannelTest {
    private val harness = Harness()
    private fun call(method: String, args: Any? = null) = harness.call(MAIN_CHANNEL, method, args)

    @After
    fun reset() {
        FlutterWebRTCPlugin.sharedSingleton = null
        VideoEffects.attachedTracks.clear()
        VideoEffects.filterIndex = 0
        VoiceFocus.attached = false
    }

    @Test
    fun startAnswersAppInfoAndUnknownMethods() {
        // installer is null in this environment, and build arrives as the Long 1.
        assertEquals(mapOf("installer" to null, "build" to 1L), call("appInfo"))
        assertEquals(Harness.NOT_IMPLEMENTED, call("nothing"))
    }

    @Test
    fun effectsBuildTablesAndAttachOncePerTrack() {
        // getUserMedia on the WebRTC channel creates a local video track and answers its id, which
        // effects then looks up.
        val id = harness.call("FlutterWebRTC.Method", "getUserMedia", mapOf("constraints" to mapOf("video" to true))) as String
        val track = FlutterWebRTCPlugin.sharedSingleton!!.getLocalTrack(id) as LocalVideoTrack
        // An unknown track id answers false.
        assertEquals(false, call("effects", mapOf("track" to "missing", "filter" to 1)))
        assertEquals(true, call("effects", mapOf("track" to id, "filter" to 6)))
        // Filter 6: contrast 1.03, gain 1.15, saturation 1.4; level 200 gives (1.03*72+128)*1.15.
        assertEquals(232, VideoEffects.yTable[200])
        // Saturation 1.4 around the midpoint gives (200-128)*1.4+128 = 228.8, stored as 228.
        assertEquals(228, VideoEffects.uTable[200])
        assertEquals(true, call("effects", mapOf("track" to id, "filter" to 2)))
        // Switching the same track to filter 2 still leaves a single processor, so attachment
        // happens once per track.
        assertEquals(1, track.processors.size)
        val frame = track.deliver(I420Frame(1, 1, byteArrayOf(100), byteArrayOf(100), byteArrayOf(100)))
        // The luma byte of the 1x1 frame is mapped through yTable; the mask with 255 reads the
        // signed byte as 0..255.
        assertEquals(VideoEffects.yTable[100], frame.y[0].toInt() and 255)
        // A call with no track answers false, and filterIndex reads 0 afterwards.
        assertEquals(false, call("effects", mapOf("filter" to 3)))
        assertEquals(0, VideoEffects.filterIndex)
    }

    @Test
    fun voiceFocusAttachesWhenThePluginHasAController() {
        // The plugin singleton exists once Harness has started the activity; the After hook clears
        // it.
        val plugin = FlutterWebRTCPlugin.sharedSingleton!!
        val controller = plugin.audioProcessingController!!
        plugin.audioProcessingController = null
        // Without an audio processing controller, voiceFocus answers false.
        assertEquals(false, call("voiceFocus", true))
        plugin.audioProcessingController = controller
        assertEquals(true, call("voiceFocus", true))
        // With a controller, VoiceFocus becomes its only capture post-processor.
        assertEquals(listOf(VoiceFocus), controller.capturePostProcessing.processors)
    }

    @Test
    fun ringingPicksNamesStartsAndStops() {
        var reply: Any? = Harness.PENDING
        // The call is sent directly so that its reply can arrive after the picker result is fed
        // back below.
        harness.activity.engine.dartExecutor.send(MAIN_CHANNEL,
            messaging.StandardCodecs.encodeMethodCall(messaging.MethodInvocation("pickRingtone", ""))) {
            reply = messaging.StandardCodecs.decodeEnvelope(it!!)
        }
        val picker = shadowOf(harness.activity).nextStartedActivityForResult
        // The picker is started for a result with request code 7701, and the PICKED_URI it returns
        // becomes the reply string.
        assertEquals(7701, picker.requestCode)
        shadowOf(harness.activity).receiveResult(picker.intent, android.app.Activity.RESULT_OK,
            android.content.Intent().putExtra("android.intent.extra.ringtone.PICKED_URI", android.net.Uri.parse("content://tones/1")))
        assertEquals("content://tones/1", reply)
        call("ringtoneName", "")
        assertNull(call("ringStart", ""))
        assertNull(call("ringStop"))
        // After ringStop no vibrator is held.
        assertNull(app.bridge.RingtoneHolder.vibrator)
    }

    @Test
    fun callScreenAndCallService() {
        assertNull(call("inCall", true))
        assertEquals(true, harness.activity.inCall)
        assertNull(call("proximity", true))
        // pip only needs to answer something that is not null.
        assertEquals(false, call("pip") == null)
        assertNull(call("callService", mapOf("on" to true, "name" to "Ayesha", "video" to true)))
        val started = shadowOf(harness.activity).nextStartedService
        // callService with on=true starts CallService with the name extra, and with on=false it
        // stops CallService.
        assertEquals(ComponentName(harness.activity, CallService::class.java), started.component)
        assertEquals("Ayesha", started.getStringExtra("name"))
        assertNull(call("callService", mapOf("on" to false)))
        assertEquals(CallService::class.java.name, shadowOf(harness.activity).nextStoppedService.component!!.className)
    }

    @Test
    fun denoiseFileSilencesTheNoiseFloor() {
        val dir = harness.activity.cacheDir
        val input = File(dir, "in.pcm")
        val loud = 8000
        // Every fifth sample is 8000 and the rest are 3, so the quiet samples form the noise
        // floor.
        val samples = IntArray(20) { if (it % 5 == 0) loud else 3 }
        // This is little-endian 16-bit PCM: byte 2k holds the low byte of sample k and byte 2k+1
        // its high byte.
        input.writeBytes(ByteArray(40) { (samples[it / 2] shr (8 * (it % 2))).toByte() })
        val output = File(dir, "out.pcm")
        assertEquals(true, call("denoiseFile", mapOf("in" to input.path, "out" to output.path)))
        val out = output.readBytes()
        // The first sample, 8000 or 0x1F40, passes through as bytes 0x40 0x1F, while the second
        // sample, 3, becomes 0.
        assertArrayEquals(byteArrayOf(0x40, 0x1f, 0, 0), out.copyOfRange(0, 4))
        // A missing input file or a missing out argument answers false.
        assertEquals(false, call("denoiseFile", mapOf("in" to "/nope", "out" to output.path)))
        assertEquals(false, call("denoiseFile", mapOf("in" to input.path)))
    }
}
