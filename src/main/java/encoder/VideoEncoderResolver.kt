/* Video encoder settings: MIME types, the container's codec list, and the resolution of rates and bitrate. */
package encoder

import android.util.Range

object MimeTypes {
    @JvmField val hevc = "video/hevc"
    @JvmField val vp8 = "video/x-vnd.on2.vp8"
    @JvmField val vp9 = "video/x-vnd.on2.vp9"
    @JvmField val av1 = "video/av01"
    @JvmField val mp4 = lazy { "video/mp4" }
}

class ContainerCodecs {
    val codecs = LinkedHashMap<String, List<String>>()

    fun add(mimeTypes: List<String>, container: String) { codecs[container] = mimeTypes }
}

class FrameRates(@JvmField val capture: Int, @JvmField val encode: Int)

object VideoEncoderResolver {
    @JvmField val tag = "VidEncVdPrflRslvr"

    /** Capture at the upper end of the expected range (30 when none is given), encode at the spec's rate when set. */
    @JvmStatic
    fun resolveFrameRates(spec: VideoSpec, expected: Range<Int>): FrameRates {
        val capture = if (expected.upper > 0) expected.upper else 30
        return FrameRates(capture, if (spec.frameRate > 0) minOf(spec.frameRate, capture) else capture)
    }

    /** Scales the profile's bitrate by bit depth, frame rate and area. */
    @JvmStatic
    fun scaleBitrate(bitrate: Int, bitDepth: Int, baseBitDepth: Int, frameRate: Int, baseFrameRate: Int,
          width: Int, baseWidth: Int, height: Int, baseHeight: Int): Int =
        (bitrate.toDouble() * bitDepth / baseBitDepth * frameRate / baseFrameRate * width / baseWidth * height / baseHeight).toInt()

    /** HDR profiles of HEVC use the BT.2020 data space (2), everything else SDR (1). */
    @JvmStatic
    fun dataSpace(profile: Int, mimeType: String?): Int = if (mimeType == MimeTypes.hevc && profile >= 2) 2 else 1
}
