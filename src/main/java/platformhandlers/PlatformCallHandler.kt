/* Serves flutter/platform_views_2 (kind 16) and flutter/textinput (kind 18); no method is served here. */
package platformhandlers

import app.bridge.MultiChannelHandler
import messaging.MethodInvocation
import messaging.MethodResult

class PlatformCallHandler(@JvmField val owner: MultiChannelHandler, @JvmField val kind: Int) : messaging.MethodHandler {
    override fun onMethodCall(call: MethodInvocation, result: MethodResult) = result.notImplemented()
}
