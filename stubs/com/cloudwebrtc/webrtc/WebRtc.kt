/*
 * Stand-in for the WebRTC plug-in (not available here): the shared plug-in keeps the local
 * tracks it was given by id, and a local video track keeps the frame processors added to it and
 * runs each frame through them.
 */
package com.cloudwebrtc.webrtc

import com.cloudwebrtc.webrtc.audio.AudioProcessingController

open class LocalTrack(val id: String)

class FlutterWebRTCPlugin {
    val localTracks = HashMap<String, LocalTrack>()
    var audioProcessingController: AudioProcessingController? = null

    fun getLocalTrack(id: String): LocalTrack? = localTracks[id]

    companion object {
        @JvmField var sharedSingleton: FlutterWebRTCPlugin? = null
    }
}
