/* A channel of plain messages: its name and the codec its messages travel in. */
package basicchannel

class MessageChannel(@JvmField val name: String, @JvmField val codec: messaging.MessageCodec)
