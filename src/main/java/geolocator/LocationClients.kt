/* Location clients over the platform's LocationManager, and their options. */
package geolocator

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Looper

/**
 * parseArguments gives null for a null map; a missing or non-numeric entry falls back to accuracy
 * 4, a distanceFilter of 0 and a timeInterval of 0.
 */
class LocationOptions(@JvmField val accuracy: Int, @JvmField val distanceFilter: Long, @JvmField val timeInterval: Long) {
    companion object {
        @JvmStatic
        fun parseArguments(map: Map<String, Any?>?): LocationOptions? = map?.let {
            LocationOptions((it["accuracy"] as? Number)?.toInt() ?: 4, (it["distanceFilter"] as? Number)?.toLong() ?: 0L,
                (it["timeInterval"] as? Number)?.toLong() ?: 0L)
        }
    }
}

class LocationAccuracyManager

class GeolocationManager {
    @JvmField val locationClients = ArrayList<LocationClient>()

    companion object {
        @JvmStatic
        fun createLocationClient(context: Context?, forceLocationManager: Boolean, options: LocationOptions?): LocationClient = LocationClient(context!!, options)
    }
}

/**
 * Keeps the listener of its current one-shot request, so stopPositionUpdates can cancel it.
 */
class LocationClient(context: Context, private val options: LocationOptions?) {
    private val manager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
    private var listener: LocationListener? = null

    /**
     * GPS is chosen over network whenever both are enabled; null when neither is.
     */
    private fun provider(): String? = listOf(LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER)
        .firstOrNull { manager.isProviderEnabled(it) }

    /** Waits for the next fix and answers it; with location services off, error 2. */
    @SuppressLint("MissingPermission")
    fun getCurrentPosition(activity: Activity?, position: Callback, error: Callback) {
        // Returning here means no updates are requested and the success callback is never called.
        val provider = provider() ?: return error.onError(2)
        val once = object : LocationListener {
            override fun onLocationChanged(location: Location) {
                // Removing updates on the first fix makes the request one-shot.
                manager.removeUpdates(this)
                listener = null
                position.onResult(location)
            }
        }
        listener = once
        // Without options, both the interval and the distance filter are 0, which asks for fixes
        // as often as they come.
        manager.requestLocationUpdates(provider, options?.timeInterval ?: 0L, (options?.distanceFilter ?: 0L).toFloat(), once, Looper.getMainLooper())
    }

    fun stopPositionUpdates() { listener?.let { manager.removeUpdates(it) }; listener = null }

    /** The newest last known fix of any provider, or null. */
    @SuppressLint("MissingPermission")
    fun getLastKnownPosition(position: Callback, error: Callback) {
        // Checks only enabled providers and picks the fix with the latest time; with no fix at
        // all, the callback gets null.
        position.onResult(manager.getProviders(true).mapNotNull { manager.getLastKnownLocation(it) }.maxByOrNull { it.time })
    }

    fun isLocationServiceEnabled(listener: LocationServiceListener) = listener.onResult(manager.isLocationEnabled)
}
