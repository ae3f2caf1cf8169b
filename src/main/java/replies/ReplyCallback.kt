/* A sent payload was accepted: the reply gets true. */
package replies

import channel.ReplyResult

class ReplyCallback(private val reply: ReplyResult, private val kind: Int) {
    fun invoke(o: Any?) = reply.success(true)
}
