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

    /** Sends a method call as Dart would; [onReply] gets the decoded reply (a ReplyError, or NOT_IMPLEMENTED) when it comes. */
    fun send(channel: String, method: String, args: Any?, onReply: (Any?) -> Unit) {
        val codec = codec(channel)!!
        activity.engine.dartExecutor.send(channel, codec.encodeMethodCall(MethodInvocation(method, args))) {
            onReply(if (it == null) NOT_IMPLEMENTED else codec.decodeEnvelope(it))
        }
    }

    /** The codec of the method channel registered under [channel], or null when there is none. */
    fun codec(channel: String) = ((activity.engine.dartExecutor.handlers[channel] as? MultiChannelHandler)?.secondary as? MethodRoute)?.codec

    /** Runs the main looper until [done] or [millis] have passed. */
    fun idleUntil(millis: Long, done: () -> Boolean = { false }) {
        val deadline = System.currentTimeMillis() + millis
        while (!done() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
    }

    /** The decoded reply; waits for late replies. */
    fun call(channel: String, method: String, args: Any? = null): Any? {
        var reply: Any? = PENDING
        send(channel, method, args) { reply = it }
        idleUntil(5000) { reply !== PENDING }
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
