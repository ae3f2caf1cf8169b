/* Video encoder settings: MIME types, the container's codec list, and the resolution of rates and bitrate. */
package m0

import android.util.Range

object c_2 {
    @JvmField val a = "video/hevc"
    @JvmField val d = "video/x-vnd.on2.vp8"
    @JvmField val e = "video/x-vnd.on2.vp9"
    @JvmField val f = "video/av01"
    @JvmField val h = lazy { "video/mp4" }
}

class e_2 {
    val codecs = LinkedHashMap<String, List<String>>()

    fun a(mimeTypes: List<String>, container: String) { codecs[container] = mimeTypes }
}

class FrameRates(@JvmField val a: Int, @JvmField val b: Int)

object h_2 {
    @JvmField val a = "VidEncVdPrflRslvr"

    /** Capture at the upper end of the expected range (30 when none is given), encode at the spec's rate when set. */
    @JvmStatic
    fun b(spec: g0.e0_2, expected: Range<Int>): FrameRates {
        val capture = if (expected.upper > 0) expected.upper else 30
        return FrameRates(capture, if (spec.a > 0) minOf(spec.a, capture) else capture)
    }

    /** Scales the profile's bitrate by bit depth, frame rate and area. */
    @JvmStatic
    fun d(bitrate: Int, bitDepth: Int, baseBitDepth: Int, frameRate: Int, baseFrameRate: Int,
          width: Int, baseWidth: Int, height: Int, baseHeight: Int): Int =
        (bitrate.toDouble() * bitDepth / baseBitDepth * frameRate / baseFrameRate * width / baseWidth * height / baseHeight).toInt()

    /** HDR profiles of HEVC use the BT.2020 data space (2), everything else SDR (1). */
    @JvmStatic
    fun a(profile: Int, mimeType: String?): Int = if (mimeType == c_2.a && profile >= 2) 2 else 1
}
