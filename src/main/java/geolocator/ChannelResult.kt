package geolocator

import messaging.MethodResult

/** Answers a location call through the channel's reply. */
class ChannelResult(private val reply: MethodResult) : Result {
    override fun success(result: Any?) = reply.success(result)
    override fun error(code: String, message: String?, details: Any?) = reply.error(code, message, details)
    override fun notImplemented() = reply.notImplemented()
}
