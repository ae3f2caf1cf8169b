/* Location permission status (1 denied, 2 denied forever, 3 while in use, 4 always) and its request. */
package geolocator

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager

/**
 * Only one request can be pending at a time; its callbacks and activity are kept until the
 * matching permission result arrives.
 */
class PermissionManager : RequestPermissionsResultListener {
    private var success: Callback? = null
    private var error: Callback? = null
    private var activity: Activity? = null

    /** Asks for the declared location permissions unless already granted; the success callback gets the status. */
    fun requestPermission(activity: Activity?, success: Callback, error: Callback) {
        // Error 0 means there is no activity to ask from.
        if (activity == null) return error.onError(0)
        val status = checkPermissionStatus(activity)
        // Status 3 or 4 means a location permission is already granted, so no dialog is shown.
        if (status >= 3) return success.onResult(status)
        // A request is still waiting for its result, so this one fails with error 6.
        if (this.success != null) return error.onError(6)
        this.activity = activity
        this.success = success
        this.error = error
        // declared may throw here if the manifest lists neither location permission.
        activity.requestPermissions(declared(activity).toTypedArray(), REQUEST_CODE)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray): Boolean {
        // Returning false lets other listeners handle results they asked for.
        if (requestCode != REQUEST_CODE) return false
        val done = success ?: return false
        success = null
        error = null
        // The status is read again rather than taken from grantResults, so it reflects every
        // declared permission.
        done.onResult(checkPermissionStatus(activity))
        return true
    }

    companion object {
        const val REQUEST_CODE = 109
        private val LOCATION = listOf("android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION")

        private fun declared(context: Context): List<String> {
            val info = context.packageManager.getPackageInfo(context.packageName, PackageManager.GET_PERMISSIONS)
            val requested = info.requestedPermissions?.toList() ?: emptyList()
            // Keeps only the fine and coarse permissions the manifest requests; if it requests
            // neither, this throws.
            return LOCATION.filter { it in requested }.ifEmpty { throw PermissionDefinitionsNotFoundException() }
        }

        @JvmStatic
        @Throws(PermissionDefinitionsNotFoundException::class)
        fun checkPermissionStatus(context: Context?): Int {
            val permissions = declared(context!!)
            // Returns only 1, 3 or 4. For example, with fine location granted and background
            // location not granted, the result is 3.
            if (permissions.none { context.checkSelfPermission(it) == PackageManager.PERMISSION_GRANTED }) return 1
            return if (context.checkSelfPermission("android.permission.ACCESS_BACKGROUND_LOCATION") == PackageManager.PERMISSION_GRANTED) 4 else 3
        }
    }
}
