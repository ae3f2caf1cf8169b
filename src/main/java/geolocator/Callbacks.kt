/* Callbacks that answer the location channel: a value or an error code, at most once per call. */
package geolocator

import android.location.Location
import app.location.plugin.LocationMethodHandler

interface Callback {
    fun onResult(value: Any?)
    fun onError(code: Int)
}

fun positionMap(location: Location?): Map<String, Any?>? = location?.let {
    mapOf(
        "latitude" to it.latitude, "longitude" to it.longitude, "timestamp" to it.time,
        "altitude" to it.altitude, "accuracy" to it.accuracy.toDouble(), "heading" to it.bearing.toDouble(),
        "speed" to it.speed.toDouble(), "is_mocked" to it.isMock,
    )
}

private fun error(result: ChannelResult, code: Int) = result.error(util.ErrorCodes.code(code), util.ErrorCodes.description(code), null)

/** Tags 0 and 1 answer a permission request, tags 2 and 3 a last known position. */
class ChannelReplyCallback(private val result: ChannelResult, private val tag: Int) : Callback {
    override fun onResult(value: Any?) =
        if (tag == 0) result.success(camera.IntEnums.ordinal(value as Int)) else result.success(positionMap(value as Location?))

    override fun onError(code: Int) = error(result, code)
}

/** Answers a current-position request once and drops its client from the pending ones. */
class CurrentPositionCallback(
    private val handler: LocationMethodHandler,
    private val hasResult: BooleanArray,
    private val client: LocationClient,
    private val requestId: String?,
    private val result: ChannelResult,
) : Callback {
    private fun finish(): Boolean {
        if (hasResult[0]) return false
        hasResult[0] = true
        (handler.third as GeolocationManager).locationClients.remove(client)
        @Suppress("UNCHECKED_CAST")
        (handler.fifth as HashMap<String?, LocationClient?>).remove(requestId)
        return true
    }

    override fun onResult(value: Any?) { if (finish()) result.success(positionMap(value as Location?)) }

    override fun onError(code: Int) { if (finish()) error(result, code) }
}
