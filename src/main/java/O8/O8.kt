package O8

import messaging.MethodResult

/** Answers a location call through the channel's reply. */
class i_2(private val reply: MethodResult) : P8.r_2 {
    override fun success(result: Any?) = reply.success(result)
    override fun error(code: String, message: String?, details: Any?) = reply.error(code, message, details)
    override fun notImplemented() = reply.notImplemented()
}
