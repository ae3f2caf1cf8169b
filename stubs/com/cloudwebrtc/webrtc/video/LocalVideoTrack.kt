/* Stand-in for the WebRTC plug-in's local video track and its I420 frames (not available here). */
package com.cloudwebrtc.webrtc.video

import com.cloudwebrtc.webrtc.LocalTrack

class I420Frame(val width: Int, val height: Int, val y: ByteArray, val u: ByteArray, val v: ByteArray)

class LocalVideoTrack(id: String) : LocalTrack(id) {
    fun interface ExternalVideoFrameProcessing {
        fun onFrame(frame: I420Frame): I420Frame
    }

    val processors = ArrayList<ExternalVideoFrameProcessing>()

    fun addProcessor(processor: ExternalVideoFrameProcessing) { processors.add(processor) }

    fun deliver(frame: I420Frame): I420Frame = processors.fold(frame) { f, p -> p.onFrame(f) }
}
