/*
 * Writes debug messages to the platform log under the given tag.
 */
package logging

import android.util.Log

object Logger {
    @JvmStatic fun debug(tag: String, message: String) { Log.d(tag, message) }
}
