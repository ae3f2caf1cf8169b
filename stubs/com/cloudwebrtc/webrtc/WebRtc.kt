/*
 * Stand-in for the WebRTC plug-in (not available here): the shared plug-in keeps the local
 * tracks it was given by id, and a local video track keeps the frame processors added to it and
 * runs each frame through them. On its method channel it answers getUserMedia by creating a local
 * video track under a new id and replying that id.
 */
package com.cloudwebrtc.webrtc

import com.cloudwebrtc.webrtc.audio.AudioProcessingController
import com.cloudwebrtc.webrtc.video.LocalVideoTrack
import messaging.MethodHandler
import messaging.MethodInvocation
import messaging.MethodResult

open class LocalTrack(val id: String)

class FlutterWebRTCPlugin : MethodHandler {
    val localTracks = HashMap<String, LocalTrack>()
    var audioProcessingController: AudioProcessingController? = null

    fun getLocalTrack(id: String): LocalTrack? = localTracks[id]

    override fun onMethodCall(call: MethodInvocation, result: MethodResult) {
        if (call.method != "getUserMedia") return result.notImplemented()
        val id = "cam${localTracks.size}"
        localTracks[id] = LocalVideoTrack(id)
        result.success(id)
    }

    companion object {
        @JvmField var sharedSingleton: FlutterWebRTCPlugin? = null
    }
}
