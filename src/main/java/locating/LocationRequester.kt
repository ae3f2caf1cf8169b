/* Requests location updates from the platform once the location settings allow it. */
package locating

import android.annotation.SuppressLint
import android.location.LocationListener
import android.location.LocationManager
import android.location.LocationRequest
import android.os.Looper

class LocationRequester(
    private val manager: LocationManager,
    @JvmField val request: LocationRequest,
    private val listener: LocationListener,
) {
    @SuppressLint("MissingPermission")
    fun requestUpdates(request: LocationRequest) {
        manager.requestLocationUpdates(LocationManager.GPS_PROVIDER, request, { it.run() }, listener)
    }
}
