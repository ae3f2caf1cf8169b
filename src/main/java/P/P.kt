/* Camera stream and encoder values: the stream spec, the timebase and the encoder profile. */
package P

import android.util.Range
import android.util.Size

class c0_2

enum class k1_2 { UPTIME, REALTIME }

data class p_2(
    val resolution: Size?,
    val originalConfiguredResolution: Size?,
    val dynamicRange: J.J_2?,
    val sessionType: Int?,
    val expectedFrameRateRange: Range<Int>?,
    val implementationOptions: c0_2?,
    val zslDisabled: Boolean?,
)

/** A video encoder profile: bitrate (b), bit depth (a), frame rate (e), width (k), height (g), profile (i). */
class m0_2(
    private val bitrate: Int,
    private val bitDepth: Int,
    private val frameRate: Int,
    private val width: Int,
    private val height: Int,
    private val profile: Int,
) {
    fun a() = bitDepth
    fun b() = bitrate
    fun e() = frameRate
    fun g() = height
    fun i() = profile
    fun k() = width
}
