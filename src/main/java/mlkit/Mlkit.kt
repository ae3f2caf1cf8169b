/*
 * The installation auth client: the settings, the installation and its tokens, and the HTTP POST
 * that asks the installations server for a new auth token, with its timers, errors and JSON.
 */
package mlkit

import okhttp3.Headers
import org.json.JSONObject
import java.net.HttpURLConnection
import java.net.URL

class ClientSettings(@JvmField val apiKey: String)

class Installation(@JvmField val id: String)

class InstallationAuthState(
    @JvmField val installation: Installation?,
    @JvmField val refreshToken: String?,
    @JvmField val token: String?,
    @JvmField val expiry: Long,
)

/**
 * NO_ERROR is the value a RequestTimer holds until setError is called.
 */
enum class RpcErrorCode { NO_ERROR, RPC_ERROR, RPC_RETURNED_MALFORMED_RESULT, RPC_RETURNED_INVALID_RESULT }

enum class EventType { INSTALLATION_ID_FIS_GENERATE_AUTH_TOKEN }

/**
 * Every reported code is kept in call order, duplicates included.
 */
class ErrorRecorder {
    val reported = ArrayList<RpcErrorCode>()

    fun report(code: RpcErrorCode) { reported.add(code) }
}

/**
 * The two clock readings are taken by start and stop; elapsedMillis is valid only after both, e.g.
 * start at 1000 and stop at 1250 gives 250.
 */
class RequestTimer(@JvmField val errorRecorder: ErrorRecorder = ErrorRecorder()) {
    private var started = 0L
    private var stopped = 0L
    var error = RpcErrorCode.NO_ERROR
        private set

    fun start() { started = System.currentTimeMillis() }
    fun stop() { stopped = System.currentTimeMillis() }
    fun setError(code: RpcErrorCode) { error = code }
    fun elapsedMillis() = stopped - started
}

class JsonParseError(cause: Throwable) : Exception(cause)

open class JsonNode(@JvmField val value: Any?) {
    fun asObject(): JsonObjectNode = JsonObjectNode(value as? JSONObject ?: throw IllegalStateException("Not a JSON object: $value"))
    fun asString(): String = value as? String ?: throw IllegalStateException("Not a JSON string: $value")
    override fun toString() = value.toString()
}

class JsonObjectNode(private val json: JSONObject) : JsonNode(json) {
    /**
     * opt gives a node holding null for a missing key, so the failure shows up only when asString
     * or asObject is called.
     */
    fun get(key: String): JsonNode = JsonNode(json.opt(key))
}

fun interface TokenRefresher {
    fun refresh(): Boolean
}

class InstallationAuthClient(
    @JvmField val settings: ClientSettings,
    @JvmField var state: InstallationAuthState,
    @JvmField val baseUrl: String,
    @JvmField val eventLogger: callbacks.MultiCallback,
) {
    /** The response body of a 200 answer; any other answer or a failed connection gives null. */
    fun post(headers: Headers, url: String, body: String, requestLog: RequestTimer, clientLog: RequestTimer): String? =
        try {
            // Headers are applied after Content-Type, so a Content-Type entry in them replaces the
            // default.
            val connection = URL(url).openConnection() as HttpURLConnection
            connection.requestMethod = "POST"
            connection.doOutput = true
            connection.setRequestProperty("Content-Type", "application/json")
            for (i in 0 until headers.size) connection.setRequestProperty(headers.name(i), headers.value(i))
            // Closing the output stream finishes the request body before responseCode is read.
            connection.outputStream.use { it.write(body.toByteArray()) }
            // Only exactly 200 counts as success; any other code, 201 included, is handled as an
            // error.
            if (connection.responseCode == 200) connection.inputStream.use { String(it.readBytes()) }
            else {
                // A non-200 answer sets the client timer's error and reports to the request
                // timer's recorder; an IOException sets only the client timer's error.
                clientLog.setError(RpcErrorCode.RPC_ERROR)
                requestLog.errorRecorder.report(RpcErrorCode.RPC_ERROR)
                null
            }
        } catch (e: java.io.IOException) {
            clientLog.setError(RpcErrorCode.RPC_ERROR)
            null
        }
}

fun interface CommonLogger {
    fun log(event: Any)
}

class CommonEventBuilder

object CommonLogging {
    @JvmStatic fun initialize() {}
}
