/* Receives a position, or an error code when none could be had. */
package geolocator

import android.location.Location

interface PositionCallback {
    fun onPosition(location: Location?)
    fun onError(code: Int)
}
