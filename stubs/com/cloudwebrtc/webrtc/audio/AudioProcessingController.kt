/* Stand-in for the WebRTC plug-in's audio processing chain (not available here). */
package com.cloudwebrtc.webrtc.audio

import java.nio.ByteBuffer

fun interface ExternalAudioFrameProcessing {
    fun process(bands: Int, bandSize: Int, buffer: ByteBuffer)
}

class AudioProcessingAdapter {
    val processors = ArrayList<ExternalAudioFrameProcessing>()

    fun addProcessor(processor: ExternalAudioFrameProcessing) { processors.add(processor) }
}

class AudioProcessingController {
    val capturePostProcessing = AudioProcessingAdapter()
}
