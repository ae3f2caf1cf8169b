/* Location error codes with their texts, and futures from resolvers. */
package util

import futures.FutureResolver
import futures.ResultCompleter

/**
 * codes and texts are parallel arrays: index n gives a code and its matching message, so both must
 * keep the same order and length.
 */
object ErrorCodes {
    private val codes = arrayOf(
        "ACTIVITY_MISSING", "ERROR_WHILE_ACQUIRING_POSITION", "LOCATION_SERVICES_DISABLED",
        "LOCATION_SUBSCRIPTION_ACTIVE", "PERMISSION_DEFINITIONS_NOT_FOUND", "PERMISSION_DENIED",
        "PERMISSION_REQUEST_IN_PROGRESS",
    )
    private val texts = arrayOf(
        "Activity is missing. This might happen when running a certain function from the background that requires a UI element (e.g. requesting permissions or enabling the location services).",
        "An unexpected error occurred while trying to acquire the device's position.",
        "Location services are disabled. To receive location updates the location services should be enabled.",
        "The App is already listening to a stream of position updates. It is not possible to listen to more then one stream at the same time.",
        "No location permissions are defined in the manifest. Make sure at least ACCESS_FINE_LOCATION or ACCESS_COARSE_LOCATION are defined in the manifest.",
        "User denied permissions to access the device's location.",
        "Already listening for permission results. If you suspect this is not the case make sure to call checkPermission() first.",
    )

    /**
     * An index outside 0..6 throws ArrayIndexOutOfBoundsException; for example, code(5) is
     * PERMISSION_DENIED and description(5) is the denial text.
     */
    @JvmStatic fun code(n: Int) = codes[n]
    @JvmStatic fun description(n: Int) = texts[n]
}

object FutureAdapter {
    /**
     * Creates a fresh completer, passes it to the resolver's shutdown and returns that same
     * instance, so the caller holds whatever shutdown does with it.
     */
    @JvmStatic
    fun future(resolver: FutureResolver): ResultCompleter = ResultCompleter().also { resolver.shutdown(it) }
}
