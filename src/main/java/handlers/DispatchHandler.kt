/*
 * Kind 13 serves flutter/platform: it decodes the system chrome calls and applies them to the
 * activity; a value the decoders refuse answers an error. The keyboard kind only holds the key
 * responders (holder.first) for the keyboard state query.
 */
package handlers

import android.app.Activity
import android.view.View
import app.bridge.MultiChannelHandler
import messaging.MethodInvocation
import messaging.MethodResult
import org.json.JSONArray
import org.json.JSONObject
import systemchannels.UiOverlay

class DispatchHandler(@JvmField val owner: MultiChannelHandler?, @JvmField val kind: Int) : messaging.MethodHandler {
    @JvmField var holder: Any? = null
    @JvmField var activity: Activity? = null
    @JvmField var chromeStyle: systemchannels.SystemChromeStyle? = null

    override fun onMethodCall(call: MethodInvocation, result: MethodResult) {
        // Without an owner, no call can be decoded.
        val owner = owner ?: return result.notImplemented()
        // A decoder refusing a value, or arguments of the wrong type, lands in the catch and
        // answers an error with the exception's message.
        try {
            when (call.method) {
                "SystemChrome.setPreferredOrientations" -> {
                    val code = MultiChannelHandler.decodePreferredOrientations(owner, call.arguments as JSONArray)
                    // With no activity, nothing is applied, but the decoded code is still
                    // returned.
                    activity?.requestedOrientation = code
                    result.success(code)
                }
                "SystemChrome.setEnabledSystemUIOverlays" -> {
                    val overlays = MultiChannelHandler.decodeSystemUiOverlays(owner, call.arguments as JSONArray)
                    // Both bars start hidden, and each overlay in the list clears its flag. For
                    // example, TOP_OVERLAYS alone clears FULLSCREEN and leaves navigation hidden.
                    var flags = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_FULLSCREEN
                    if (UiOverlay.TOP_OVERLAYS in overlays) flags = flags and View.SYSTEM_UI_FLAG_FULLSCREEN.inv()
                    if (UiOverlay.BOTTOM_OVERLAYS in overlays) flags = flags and View.SYSTEM_UI_FLAG_HIDE_NAVIGATION.inv()
                    @Suppress("DEPRECATION")
                    activity?.window?.decorView?.systemUiVisibility = flags
                    // Answers with the encoded form of each overlay that was decoded.
                    result.success(overlays.map { (it as UiOverlay).encoded })
                }
                "SystemChrome.setEnabledSystemUIMode" -> {
                    result.success(MultiChannelHandler.decodeSystemUiMode(owner, call.arguments as String))
                }
                "SystemChrome.setSystemUIOverlayStyle" -> {
                    val style = MultiChannelHandler.decodeSystemChromeStyle(owner, call.arguments as JSONObject)
                    // The style is kept even when there is no activity. Only a status bar color
                    // that is set is applied.
                    chromeStyle = style
                    @Suppress("DEPRECATION")
                    style.statusBarColor?.let { activity?.window?.statusBarColor = it }
                    result.success(null)
                }
                else -> result.notImplemented()
            }
        } catch (e: Exception) {
            result.error("error", e.message, null)
        }
    }
}
