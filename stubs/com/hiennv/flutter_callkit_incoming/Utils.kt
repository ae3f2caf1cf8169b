/* Stand-in for the call-kit plug-in's helpers (not available here): the object a weak reference holds. */
package com.hiennv.flutter_callkit_incoming

import java.lang.ref.WeakReference

object Utils {
    @JvmStatic fun a(reference: WeakReference<*>): Any? = reference.get()
}
