/*
 * Gives a context's grant state for one permission; a null context throws NullPointerException.
 */
package compat

import android.content.Context

object ContextCompat {
    @JvmStatic fun checkSelfPermission(context: Context?, permission: String): Int = context!!.checkSelfPermission(permission)
}
