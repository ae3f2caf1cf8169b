/* Platform calls of API 26 and above. */
package platform

import android.content.Context
import android.content.Intent
import android.os.VibrationEffect

object PlatformCalls {
    /** Loops the whole pattern until cancelled. */
    @JvmStatic
    fun waveform(pattern: LongArray): VibrationEffect = VibrationEffect.createWaveform(pattern, 0)

    @JvmStatic
    fun startForeground(context: Context, intent: Intent) { context.startForegroundService(intent) }
}
