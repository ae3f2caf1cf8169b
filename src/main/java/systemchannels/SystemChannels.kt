/*
 * Values the platform channels carry: the reply of a method call, the orientation and overlay
 * names and the chrome style decoded from flutter/platform, and the settings generations queue.
 */
package systemchannels

import app.bridge.MultiChannelHandler
import embedding.BinaryReplyTarget
import messaging.MethodRoute
import java.util.concurrent.ConcurrentLinkedQueue

/** Encodes the handler's answer with the route's codec (the route is the handler's secondary). */
class ResultReply(val kind: Int, private val handler: MultiChannelHandler, private val reply: BinaryReplyTarget) :
    messaging.MethodResult {
    private val codec get() = (handler.secondary as MethodRoute).codec

    override fun success(result: Any?) = reply.send(codec.encodeSuccess(result))

    override fun error(code: String, message: String?, details: Any?) = reply.send(codec.encodeError(code, message, details))

    override fun notImplemented() = reply.send(null)
}

enum class OrientationOption(@JvmField val encoded: String) {
    PORTRAIT_UP("DeviceOrientation.portraitUp"),
    PORTRAIT_DOWN("DeviceOrientation.portraitDown"),
    LANDSCAPE_LEFT("DeviceOrientation.landscapeLeft"),
    LANDSCAPE_RIGHT("DeviceOrientation.landscapeRight"),
}

enum class UiOverlay(@JvmField val encoded: String) {
    TOP_OVERLAYS("SystemUiOverlay.top"),
    BOTTOM_OVERLAYS("SystemUiOverlay.bottom"),
}

data class SystemChromeStyle(
    val statusBarColor: Int?,
    val statusBarIconBrightness: Int,
    val statusBarContrastEnforced: Boolean?,
    val navigationBarColor: Int?,
    val navigationBarIconBrightness: Int,
    val navigationBarDividerColor: Int?,
    val navigationBarContrastEnforced: Boolean?,
)

class ConfigurationEntry(@JvmField val generation: Int)

class ConfigurationQueue {
    @JvmField val queue = ConcurrentLinkedQueue<ConfigurationEntry>()
}
