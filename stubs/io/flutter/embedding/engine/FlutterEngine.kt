/*
 * Stand-in for the Flutter engine (not available here). Its messenger keeps the handler of each
 * channel name and delivers a message to it, handing the reply back to the sender; a channel with
 * no handler answers null, as the engine does. When created it registers its plug-ins: the WebRTC
 * plug-in, with its audio processing controller, on the channel FlutterWebRTC.Method.
 */
package io.flutter.embedding.engine

import android.content.Context
import com.cloudwebrtc.webrtc.FlutterWebRTCPlugin
import com.cloudwebrtc.webrtc.audio.AudioProcessingController
import embedding.BinaryReplyTarget
import embedding.Messenger
import messaging.BinaryHandler
import messaging.MethodRoute
import messaging.StandardCodecs
import java.nio.ByteBuffer

class FlutterEngine(val context: Context) {
    val dartExecutor = DartExecutor()

    init {
        val webrtc = FlutterWebRTCPlugin().also { it.audioProcessingController = AudioProcessingController() }
        FlutterWebRTCPlugin.sharedSingleton = webrtc
        MethodRoute(dartExecutor, "FlutterWebRTC.Method", StandardCodecs, null).setHandler(webrtc)
    }

    class DartExecutor : Messenger {
        val handlers = HashMap<String, BinaryHandler>()

        override fun setMessageHandler(channel: String, handler: BinaryHandler?) {
            if (handler == null) handlers.remove(channel) else handlers[channel] = handler
        }

        override fun send(channel: String, message: ByteBuffer?, reply: BinaryReplyTarget?) {
            val target = reply ?: BinaryReplyTarget {}
            val handler = handlers[channel] ?: return target.send(null)
            handler.onMessage(message, target)
        }
    }
}
