/* Asks the activity for runtime permissions; the answer arrives in onRequestPermissionsResult. */
package compat

import android.app.Activity

object PermissionRequester {
    @JvmStatic
    fun request(activity: Activity, permissions: Array<String>, requestCode: Int) {
        activity.requestPermissions(permissions, requestCode)
    }
}
