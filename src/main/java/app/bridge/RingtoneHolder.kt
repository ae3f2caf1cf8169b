/* The ringtone and vibrator of the current ring, kept between ringStart and ringStop. */
package app.bridge

import android.media.Ringtone
import android.os.Vibrator

object RingtoneHolder {
    @JvmField var ringtone: Ringtone? = null
    @JvmField var vibrator: Vibrator? = null
}
