/* Ringtone calls of API 28 and above. */
package api28

import android.media.Ringtone

object RingtoneCalls {
    @JvmStatic
    fun loop(ringtone: Ringtone) { ringtone.isLooping = true }
}
