/* Camera stream and encoder values: the stream spec, the timebase and the encoder profile. */
package encoder

import android.util.Range
import android.util.Size

class ImplementationOptions

enum class Timebase { UPTIME, REALTIME }

data class StreamSpec(
    val resolution: Size?,
    val originalConfiguredResolution: Size?,
    val dynamicRange: DynamicRange?,
    val sessionType: Int?,
    val expectedFrameRateRange: Range<Int>?,
    val implementationOptions: ImplementationOptions?,
    val zslDisabled: Boolean?,
)

/** A video encoder profile: bitrate, bit depth, frame rate, width, height and profile. */
class VideoProfile(
    private val bitrate: Int,
    private val bitDepth: Int,
    private val frameRate: Int,
    private val width: Int,
    private val height: Int,
    private val profile: Int,
) {
    fun bitDepth() = bitDepth
    fun bitrate() = bitrate
    fun frameRate() = frameRate
    fun height() = height
    fun profile() = profile
    fun width() = width
}
