/* Location clients over the platform's LocationManager, and their options. */
package N3

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Looper

class i_2(@JvmField val accuracy: Int, @JvmField val distanceFilter: Long, @JvmField val timeInterval: Long) {
    companion object {
        @JvmStatic
        fun a(map: Map<String, Any?>?): i_2? = map?.let {
            i_2((it["accuracy"] as? Number)?.toInt() ?: 4, (it["distanceFilter"] as? Number)?.toLong() ?: 0L,
                (it["timeInterval"] as? Number)?.toLong() ?: 0L)
        }
    }
}

class e_2

class d_2 {
    @JvmField val a = ArrayList<f_2>()

    companion object {
        @JvmStatic
        fun b(context: Context?, forceLocationManager: Boolean, options: i_2?): f_2 = f_2(context!!, options)
    }
}

class f_2(context: Context, private val options: i_2?) {
    private val manager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
    private var listener: LocationListener? = null

    private fun provider(): String? = listOf(LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER)
        .firstOrNull { manager.isProviderEnabled(it) }

    /** Waits for the next fix and answers it; with location services off, error 2. */
    @SuppressLint("MissingPermission")
    fun e(activity: Activity?, position: L3.Callback, error: L3.Callback) {
        val provider = provider() ?: return error.onError(2)
        val once = object : LocationListener {
            override fun onLocationChanged(location: Location) {
                manager.removeUpdates(this)
                listener = null
                position.onResult(location)
            }
        }
        listener = once
        manager.requestLocationUpdates(provider, options?.timeInterval ?: 0L, (options?.distanceFilter ?: 0L).toFloat(), once, Looper.getMainLooper())
    }

    fun f() { listener?.let { manager.removeUpdates(it) }; listener = null }

    /** The newest last known fix of any provider, or null. */
    @SuppressLint("MissingPermission")
    fun c(position: L3.Callback, error: L3.Callback) {
        position.onResult(manager.getProviders(true).mapNotNull { manager.getLastKnownLocation(it) }.maxByOrNull { it.time })
    }

    fun d(listener: A6.S_2) = listener.onResult(manager.isLocationEnabled)
}
