package com.aasanrabta.app

import android.os.Looper
import app.bridge.MultiChannelHandler
import messaging.MethodInvocation
import messaging.MethodRoute
import org.json.JSONArray
import org.json.JSONObject
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** Starts MainActivity and sends method calls through the engine's messenger, as Dart would. */
class Harness {
    val activity: MainActivity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    /** The decoded reply: the success value, a ReplyError, or NOT_IMPLEMENTED; waits for late replies. */
    fun call(channel: String, method: String, args: Any? = null): Any? {
        val messenger = activity.engine.dartExecutor
        val codec = ((messenger.handlers[channel] as MultiChannelHandler).secondary as MethodRoute).codec
        var reply: Any? = PENDING
        messenger.send(channel, codec.encodeMethodCall(MethodInvocation(method, args))) {
            reply = if (it == null) NOT_IMPLEMENTED else codec.decodeEnvelope(it)
        }
        val deadline = System.currentTimeMillis() + 5000
        while (reply === PENDING && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
        return reply
    }

    companion object {
        val PENDING = Any()
        const val NOT_IMPLEMENTED = "notImplemented"

        /** JSON text as plain maps and lists; {"bytes": "..."} stands for a byte array. */
        fun plain(value: Any?): Any? = when (value) {
            JSONObject.NULL -> null
            is JSONObject ->
                if (value.length() == 1 && value.has("bytes")) value.getString("bytes").toByteArray()
                else value.keys().asSequence().associateWith { plain(value.get(it)) }
            is JSONArray -> (0 until value.length()).map { plain(value.get(it)) }
            else -> value
        }
    }
}
