/*
 * The binary side of the platform channels: a messenger delivers a message for a channel name to
 * the handler registered under it, and the handler answers through a reply target.
 */
package embedding

import java.nio.ByteBuffer

fun interface BinaryReplyTarget {
    fun send(reply: ByteBuffer?)
}

interface Messenger {
    fun setMessageHandler(channel: String, handler: messaging.BinaryHandler?)

    fun send(channel: String, message: ByteBuffer?, reply: BinaryReplyTarget?)
}
