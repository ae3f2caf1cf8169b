/*
 * Method calls over a binary messenger: a call (method name and arguments), its result callback,
 * the handler interfaces, and the route that binds a handler to a channel name with its codec.
 */
package messaging

import embedding.BinaryReplyTarget
import embedding.Messenger
import java.nio.ByteBuffer

open class MethodInvocation(@JvmField val method: String?, @JvmField val arguments: Any?) {
    /** The value under [key] when the arguments are a map (or a JSON object), else null. */
    @Suppress("UNCHECKED_CAST")
    fun <T> argument(key: String): T? = when (arguments) {
        is Map<*, *> -> arguments[key] as T?
        is org.json.JSONObject -> arguments.opt(key) as T?
        else -> null
    }

    /** The arguments as sent, for handlers that take a positional list. */
    val list: Any? get() = arguments
}

interface MethodResult {
    fun success(result: Any?)

    fun error(code: String, message: String?, details: Any?)

    fun notImplemented()
}

fun interface MethodHandler {
    fun onMethodCall(call: MethodInvocation, result: MethodResult)
}

fun interface BinaryHandler {
    @Throws(Exception::class)
    fun onMessage(message: ByteBuffer?, reply: BinaryReplyTarget)
}

fun interface ReplyCallback {
    fun reply(message: Any?)
}

fun interface MessageHandler {
    fun handle(message: Any?, reply: ReplyCallback)
}

interface MessageCodec {
    fun encode(message: Any?): ByteBuffer?

    fun decode(message: ByteBuffer?): Any?
}

interface MethodCodec {
    fun encodeMethodCall(call: MethodInvocation): ByteBuffer

    fun decodeMethodCall(message: ByteBuffer?): MethodInvocation

    fun encodeSuccess(result: Any?): ByteBuffer

    fun encodeError(code: String, message: String?, details: Any?): ByteBuffer

    fun encodeFailure(message: String?, stackTrace: String?): ByteBuffer = encodeError("error", message, stackTrace)

    /** The success value, or a [ReplyError] for an error envelope. */
    fun decodeEnvelope(envelope: ByteBuffer): Any?
}

class ReplyError(@JvmField val code: String, @JvmField val message: String?, @JvmField val details: Any?) {
    override fun toString() = "error($code, $message, $details)"
}

/** A method channel: the name, its codec, and the handler registered on the messenger. */
class MethodRoute(
    @JvmField val messenger: Messenger,
    @JvmField val name: String,
    @JvmField val codec: MethodCodec,
    @JvmField val taskQueue: Any?,
) {
    @JvmField var handler: MethodHandler? = null

    fun setHandler(handler: MethodHandler?) {
        this.handler = handler
        messenger.setMessageHandler(name, handler?.let { app.bridge.MultiChannelHandler(2, it, this) })
    }
}
