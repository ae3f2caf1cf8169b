/*
 * Call-screen media effects: the video filter lookup tables with beauty and blur, applied to each
 * frame of the tracks they are attached to, and the voice-focus gate on captured audio.
 */
package features

import com.cloudwebrtc.webrtc.audio.ExternalAudioFrameProcessing
import com.cloudwebrtc.webrtc.video.I420Frame
import com.cloudwebrtc.webrtc.video.LocalVideoTrack
import java.nio.ByteBuffer
import java.nio.ByteOrder

class FilterParams(
    @JvmField val lift: Float,
    @JvmField val contrast: Float,
    @JvmField val gain: Float,
    @JvmField val saturation: Float,
    @JvmField val uShift: Int,
    @JvmField val vShift: Int,
)

object VideoEffects : LocalVideoTrack.ExternalVideoFrameProcessing {
    @JvmField var beauty = false
    @JvmField var blur = false
    @JvmField var filterIndex = 0
    @JvmField var blurCache: ByteArray? = null
    @JvmField val yTable = (0 until 256).toList().toIntArray()
    @JvmField val uTable = (0 until 256).toList().toIntArray()
    @JvmField val vTable = (0 until 256).toList().toIntArray()
    @JvmField val attachedTracks = HashSet<String>()

    @JvmStatic
    fun clamp(value: Int): Int = value.coerceIn(0, 255)

    override fun onFrame(frame: I420Frame): I420Frame {
        var y = ByteArray(frame.y.size) { yTable[frame.y[it].toInt() and 255].toByte() }
        val u = ByteArray(frame.u.size) { uTable[frame.u[it].toInt() and 255].toByte() }
        val v = ByteArray(frame.v.size) { vTable[frame.v[it].toInt() and 255].toByte() }
        if (beauty) y = smooth(y, frame.width, frame.height, 1)
        if (blur) {
            y = smooth(y, frame.width, frame.height, 4)
            // The last blurred frame is mixed in, so the background stays steady between frames.
            val last = blurCache
            if (last != null && last.size == y.size) {
                for (i in y.indices) y[i] = (((y[i].toInt() and 255) + (last[i].toInt() and 255)) / 2).toByte()
            }
            blurCache = y
        }
        return I420Frame(frame.width, frame.height, y, u, v)
    }

    /** A box blur of the given radius over the luma plane. */
    private fun smooth(plane: ByteArray, width: Int, height: Int, radius: Int): ByteArray {
        val out = ByteArray(plane.size)
        for (row in 0 until height) for (col in 0 until width) {
            var sum = 0
            var count = 0
            for (r in maxOf(0, row - radius)..minOf(height - 1, row + radius))
                for (c in maxOf(0, col - radius)..minOf(width - 1, col + radius)) {
                    sum += plane[r * width + c].toInt() and 255
                    count++
                }
            out[row * width + col] = (sum / count).toByte()
        }
        return out
    }
}

object VoiceFocus : ExternalAudioFrameProcessing {
    @JvmField var enabled = false
    @JvmField var attached = false

    /** Samples quieter than the gate are silenced while enabled, leaving the nearby voice. */
    override fun process(bands: Int, bandSize: Int, buffer: ByteBuffer) {
        if (!enabled) return
        val samples = buffer.duplicate().order(ByteOrder.nativeOrder()).asShortBuffer()
        for (i in 0 until samples.limit()) {
            if (Math.abs(samples.get(i).toInt()) < 600) samples.put(i, 0)
        }
    }
}
