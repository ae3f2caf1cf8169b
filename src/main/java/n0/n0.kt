/* Encoder configs: audio, and the video config builder. */
package n0

import android.util.Size

data class b_2(
    val mimeType: String?,
    val profile: Int,
    val inputTimebase: P.k1_2?,
    val bitrate: Int?,
    val captureSampleRate: Int?,
    val encodeSampleRate: Int?,
    val channelCount: Int?,
)

data class VideoEncoderConfig(
    val mimeType: String?, val profile: Int, val inputTimebase: P.k1_2?, val resolution: Size?,
    val bitrate: Int, val captureFrameRate: Int, val encodeFrameRate: Int, val dataSpace: Int,
)

class d_2 {
    @JvmField var a: String? = null
    @JvmField var b = 0
    @JvmField var d = 0
    @JvmField var e = 0
    @JvmField var g = 0
    @JvmField var h: P.k1_2? = null
    @JvmField var i: Size? = null
    @JvmField var j = 0

    fun a() = VideoEncoderConfig(a, b, h, i, g, d, e, j)

    companion object {
        @JvmStatic fun d() = d_2()
    }
}
