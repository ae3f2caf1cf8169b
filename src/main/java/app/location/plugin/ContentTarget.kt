/* The view that IME content is committed to. */
package app.location.plugin

import android.view.View

class ContentTarget(@JvmField val view: View)
