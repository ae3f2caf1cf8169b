/*
 * Tests several MultiChannelHandler, CallbackDispatcher and LocationMethodHandler kinds outside
 * any channel: tagging captured images, routing capture failures, shutting down cameras, building
 * encoder configs, stepping through media segments, the URI builder and the connectivity timer.
 * Each test builds its objects directly from hand-made registries, queues and holders, then checks
 * the state they leave behind.
 */
package com.aasanrabta.app

import android.util.Range
import android.util.Size
import app.bridge.MultiChannelHandler
import app.callbacks.CallbackDispatcher
import app.location.plugin.LocationMethodHandler
import camera.CaptureException
import camera.ImageFrame
import cameraimpl.CameraRegistry
import cameraimpl.CaptureConfig
import cameraimpl.OpenCamera
import cameraimpl.TagBundle
import core.CameraSession
import futures.ResultCompleter
import imagecapture.CaptureCallbacks
import imagecapture.CaptureError
import imagecapture.CaptureRequestHolder
import imagecapture.CaptureRequestState
import imagecapture.CallbackConfig
import imagecapture.ProcessingRequest
import imagemeta.FrameMetadata
import imageproxy.FrameInfoHolder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import mediasegments.TrackType.AUDIO
import mediasegments.TrackType.VIDEO

@RunWith(RobolectricTestRunner::class)
class MediaAndNetworkTest {
    /**
     * Builds a 4x3 frame with empty tags and the given timestamp.
     */
    private fun frame(time: Long) = ImageFrame(4, 3, FrameInfoHolder(FrameMetadata(null, TagBundle.EMPTY, time)))

    @Test
    fun capturedImagesAreTaggedOnce() {
        // The request holds one id, 7, under CAPTURE_CONFIG_ID_KEY.
        val handler = MultiChannelHandler(8, null, ProcessingRequest(1, "CAPTURE_CONFIG_ID_KEY", listOf(7)))
        val first = handler.wrapCapturedImage(frame(10))
        assertEquals(7, first.getInfo().getTags().tags["CAPTURE_CONFIG_ID_KEY"])
        assertEquals(Size(4, 3), Size(first.getWidth(), first.getHeight()))
        val second = handler.wrapCapturedImage(frame(20))
        // The id is used only once, so the second frame keeps empty tags but its own time.
        assertEquals(TagBundle.EMPTY, second.getInfo().getTags())
        assertEquals(20L, second.getInfo().getTime())
        // A null image wraps to null.
        assertNull(handler.wrapCapturedImage(null))
    }

    @Test
    fun failedCaptureReachesTheErrorConsumer() {
        val errors = ArrayList<CaptureError>()
        var done = 0
        // Errors are collected in errors, and the second lambda counts completions.
        val holder = CaptureRequestHolder(CaptureCallbacks(CallbackConfig { errors.add(it) }), { done++ })
        val configs = arrayListOf(CaptureConfig(TagBundle(mapOf("CAPTURE_CONFIG_ID_KEY" to 3))))
        val early = MultiChannelHandler(0, configs, CaptureRequestState())
        // A plain exception reaches the consumer with request id 3, taken from the config tags,
        // and error code 2.
        MultiChannelHandler(0, early, holder).onFailed(IllegalStateException("boom"))
        assertEquals(3, errors.single().requestId)
        assertEquals(2, errors.single().exception.code)
        // A CaptureException keeps its own message.
        MultiChannelHandler(0, early, holder).onFailed(CaptureException(1, "own", null))
        assertEquals("own", errors[1].exception.message)
        // Each failure also runs the completion callback once.
        assertEquals(2, done)
        var count = 0
        val camHolder = core.CameraHolder { count++ }
        // Kind 0 counts one incoming result and calls the holder's callback once.
        CallbackDispatcher(camHolder, 0).onResult { null }
        assertEquals(1, camHolder.incomingCount)
        assertEquals(1, count)
    }

    @Test
    fun shutdownCompletesOnceEveryCameraIsReleased() {
        val registry = CameraRegistry()
        val cams = listOf(OpenCamera("0"), OpenCamera("1"))
        cams.forEach { registry.cameras[it.id] = it }
        val session = CameraSession(registry, app.bridge.TaskExecutors.direct(), null)
        val completer = ResultCompleter()
        // shutdown answers the label CameraX shutdownInternal, and the completer finishes only
        // after every camera's released future is set.
        assertEquals("CameraX shutdownInternal", CallbackDispatcher(session, 0).shutdown(completer))
        cams[0].released.set(null)
        assertEquals(false, completer.isDone)
        cams[1].released.set(null)
        assertEquals(true, completer.isDone)
        // buildFrames gives one entry per offset, in the order the offsets were given.
        val frames = CallbackDispatcher(selection.SelectionParams(), 0).buildFrames(5, media.IntArrayHolder(intArrayOf(9, 9, 9)), intArrayOf(0, 4, 8))
        assertEquals(listOf(0, 4, 8), frames.map { (it as selection.FrameEntry).offset })
    }

    @Test
    fun encoderConfigsCheckTheirSlots() {
        val spec = LocationMethodHandler(0, 0.toByte())
        // An empty stream spec names every missing property in the message.
        val e = assertThrows(IllegalStateException::class.java) { spec.buildStreamSpec() }
        assertEquals("Missing required properties: resolution originalConfiguredResolution dynamicRange sessionType expectedFrameRateRange zslDisabled", e.message)
        val audio = LocationMethodHandler(0, 0.toByte()).apply {
            // A profile of -1 is rejected at build time, while 2 is accepted and kept.
            first = "audio/mp4a-latm"; second = -1; third = encoder.Timebase.UPTIME; fourth = 1; fifth = 2; sixth = 3; seventh = 4
        }
        assertThrows(IllegalArgumentException::class.java) { audio.buildAudioEncoderConfig() }
        audio.second = 2
        assertEquals(2, audio.buildAudioEncoderConfig().profile)
        val video = LocationMethodHandler("video/avc", encoder.Timebase.UPTIME, encoder.VideoSpec(0, 0), Size(640, 480),
            encoder.VideoProfile(1000000, 8, 30, 1280, 720, 1), encoder.DynamicRange(1, 8), Range(15, 30)).get() as encoder.VideoEncoderConfig
        // 333333 is a third of the profile's 1000000, just as 640x480 has a third of the pixels of
        // 1280x720.
        assertEquals(333333, video.bitrate)
        // encodeFrameRate is 30, the profile's frame rate and the top of the 15..30 range.
        assertEquals(30, video.encodeFrameRate)
    }

    @Test
    fun segmentsAdvanceAndRelease() {
        val sources = mediasegments.Sources(mapOf(VIDEO to listOf(mediasegments.MediaSource("v0"), mediasegments.MediaSource("v1")), AUDIO to listOf(mediasegments.MediaSource("a0"), mediasegments.MediaSource("a1"))))
        val tracks = mediasegments.Tracks(mediasegments.PerType("s", "s"), mediasegments.PerType("o", "o"), mediasegments.PerType(true, true))
        val steps = ArrayList<mediasegments.SegmentStep>()
        // The factory records each step it makes so that the test can end each step's reading.
        val segments = LocationMethodHandler(sources, tracks, mediasegments.StepFactory { _, _, _, _ -> mediasegments.SegmentStep().also { steps.add(it) } })
        val video = segments.nextSegment(VIDEO)!!
        assertEquals(0, video.index)
        assertTrue(segments.hasNext(VIDEO))
        // While step 0 is still reading, nextSegment returns the same segment.
        assertEquals(video, segments.nextSegment(VIDEO))
        steps[0].reading = false
        // Once reading is false, the next call moves on to index 1.
        assertEquals(1, segments.nextSegment(VIDEO)!!.index)
        steps[1].reading = false
        assertEquals(false, segments.hasNext(VIDEO))
        // After the last video segment finishes, hasNext is false and nextSegment gives null.
        assertNull(segments.nextSegment(VIDEO))
        // Audio segments advance independently of video.
        assertEquals(0, segments.nextSegment(AUDIO)!!.index)
        val sink = MultiChannelHandler(0, intArrayOf(1, 2), arrayOf(mediachunk.SampleBuffer(), mediachunk.SampleBuffer()))
        // Track id 2 maps to the second buffer, and an id missing from the array gets a discarding
        // sink.
        assertTrue(sink.track(2) is mediachunk.SampleBuffer)
        assertTrue(sink.track(5) is extractor.DiscardingTrackSink)
        val options = MultiChannelHandler()
        (options.primary as utility.ValueNode).third = utility.ValueNode(0).apply { first = "mode"; second = "x"; third = utility.ValueNode(0).apply { second = "y" } }
        // A node with first set prints as first=second, and the nested node without first prints
        // only its second, y.
        assertEquals("SelfieSegmenterOptions{mode=x, y}", options.toString())
    }

    @Test
    fun uriBuilderChecksEachPart() {
        val b = LocationMethodHandler()
        // A scheme must begin with a letter, and the underscore at index 2 is rejected.
        assertEquals("Scheme must start with an alphabetic char", assertThrows(IllegalArgumentException::class.java) { b.setScheme("1http") }.message)
        assertEquals("Invalid character in scheme at index 2", assertThrows(IllegalArgumentException::class.java) { b.setScheme("ht_p") }.message)
        b.setHost("10.0.0.1")
        // A bracketed IPv6 address with a zone id is accepted, like a dotted IPv4 address, but a
        // host with a space is not.
        b.setHost("[fe80::1%eth0]")
        assertThrows(IllegalArgumentException::class.java) { b.setHost("bad host") }
        // sixth holds the host here: while it is null, the port in seventh makes buildUri fail
        // until setHost runs again.
        b.sixth = null
        b.setScheme("dns")
        b.seventh = 53
        assertEquals("Cannot set port without host.", assertThrows(IllegalStateException::class.java) { b.buildUri() }.message)
        b.setHost("example.com")
        b.fifth = "user"
        // fifth supplies the user info that is placed before the @.
        assertEquals("dns://user@example.com:53", b.buildUri().toString())
    }

    @Test
    fun connectingSetsATimerThatTheNextStateClears() {
        val queue = asyncqueue.AsyncQueue()
        val provider = LocationMethodHandler(0, 0.toByte()).apply { third = queue }
        val channel = network.ManagedChannel(network.ConnectivityState.CONNECTING)
        // CONNECTING schedules a 15000 ms CONNECTIVITY_ATTEMPT_TIMER and stores it in fifth.
        provider.onConnectivityStateChange(channel)
        val timer = provider.fifth as asyncqueue.DelayedTask
        assertEquals(15000L, timer.delayMs)
        assertEquals(asyncqueue.TimerId.CONNECTIVITY_ATTEMPT_TIMER, timer.timer)
        // Moving to READY clears fifth and cancels the timer's future.
        channel.moveTo(network.ConnectivityState.READY)
        assertNull(provider.fifth)
        assertTrue(timer.future.isCancelled)
    }
}
