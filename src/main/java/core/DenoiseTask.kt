/*
 * Denoises a recorded 16-bit PCM file: samples under the noise floor (estimated from the quietest
 * tenth of the file) are silenced, the rest written as they are; the reply gets true when the
 * output was written and false on any failure, on the main thread.
 */
package core

import android.app.Activity
import channel.ReplyResult
import java.io.File

class DenoiseTask(
    private val input: String,
    private val output: String,
    private val activity: Activity,
    private val reply: ReplyResult,
    private val kind: Int,
) : Runnable {
    override fun run() {
        val ok = try {
            val bytes = File(input).readBytes()
            val count = bytes.size / 2
            val sample = { i: Int -> (bytes[2 * i].toInt() and 255) or (bytes[2 * i + 1].toInt() shl 8) }
            val levels = IntArray(count) { Math.abs(sample(it)) }.sorted()
            val floor = if (count == 0) 0 else levels[count / 10] * 2
            val out = bytes.copyOf()
            for (i in 0 until count) {
                if (Math.abs(sample(i)) <= floor) { out[2 * i] = 0; out[2 * i + 1] = 0 }
            }
            File(output).writeBytes(out)
            true
        } catch (e: Exception) {
            false
        }
        activity.runOnUiThread { reply.success(ok) }
    }
}
