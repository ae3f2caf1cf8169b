/* Thread checks, camera logging, JSON parsing and feature logging used by MultiChannelHandler. */
package app.bridge

import android.os.Looper
import android.util.Log
import mlkit.JsonNode
import mlkit.JsonParseError
import org.json.JSONException
import org.json.JSONTokener

object ThreadChecks {
    /**
     * Throws IllegalStateException with the message below when called from any thread other than
     * the main looper's thread.
     */
    @JvmStatic
    fun checkMainThread() = check(Looper.getMainLooper().isCurrentThread) { "Not in application's main thread" }
}

object CameraLog {
    @JvmStatic fun debug(tag: String, message: String) { Log.d(tag, message) }
}

object JsonParsing {
    /**
     * Reads only the first JSON value of the text and wraps it; a malformed or empty text raises
     * JSONException, which is rethrown wrapped in JsonParseError.
     */
    @JvmStatic
    @Throws(JsonParseError::class)
    fun parse(text: String): JsonNode = try {
        JsonNode(JSONTokener(text).nextValue())
    } catch (e: JSONException) {
        throw JsonParseError(e)
    }
}

fun interface FeatureLogger {
    fun log(event: Any)
}

class FeatureEventBuilder

object FeatureLogging {
    @JvmStatic fun initialize() {}
}
