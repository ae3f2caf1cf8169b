/* Encoder configs: audio, and the video config builder. */
package encoder

import android.util.Size

/**
 * As a data class, two audio configs with equal fields are equal and hash alike; fields other than
 * profile may be null.
 */
data class AudioEncoderConfig(
    val mimeType: String?,
    val profile: Int,
    val inputTimebase: Timebase?,
    val bitrate: Int?,
    val captureSampleRate: Int?,
    val encodeSampleRate: Int?,
    val channelCount: Int?,
)

data class VideoEncoderConfig(
    val mimeType: String?, val profile: Int, val inputTimebase: Timebase?, val resolution: Size?,
    val bitrate: Int, val captureFrameRate: Int, val encodeFrameRate: Int, val dataSpace: Int,
)

/**
 * A mutable builder: set its fields, then call build to copy their current values into an
 * immutable VideoEncoderConfig. Ints that were never set stay 0 and references stay null.
 */
class VideoEncoderConfigBuilder {
    @JvmField var mimeType: String? = null
    @JvmField var profile = 0
    @JvmField var captureFrameRate = 0
    @JvmField var encodeFrameRate = 0
    @JvmField var bitrate = 0
    @JvmField var inputTimebase: Timebase? = null
    @JvmField var resolution: Size? = null
    @JvmField var dataSpace = 0

    /**
     * The config takes bitrate before the frame rates and resolution before bitrate, unlike the
     * builder's field order, so the arguments are passed by position in the config's order.
     */
    fun build() = VideoEncoderConfig(mimeType, profile, inputTimebase, resolution, bitrate, captureFrameRate, encodeFrameRate, dataSpace)

    companion object {
        // Each call returns a new builder, so builders are never shared.
        @JvmStatic fun builder() = VideoEncoderConfigBuilder()
    }
}
