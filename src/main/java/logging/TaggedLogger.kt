/*
 * Writes debug and verbose messages to the platform log under one fixed tag.
 */
package logging

import android.util.Log

class TaggedLogger(private val tag: String) {
    fun debug(message: String) { Log.d(tag, message) }
    fun verbose(message: String) { Log.v(tag, message) }
}
