/* The reply a channel handler answers through. */
package channel

typealias ReplyResult = messaging.MethodResult
