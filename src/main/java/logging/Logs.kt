/*
 * Writes warning messages to the platform log under the given tag.
 */
package logging

import android.util.Log

object Logs {
    @JvmStatic fun warn(tag: String, message: String) { Log.w(tag, message) }
}
