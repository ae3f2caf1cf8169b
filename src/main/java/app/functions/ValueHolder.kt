/*
 * Holds one value: the reply of a pending location-settings check, or, as the content builder of
 * API 31 and above, the clip of received content with its source.
 */
package app.functions

import android.content.ClipData
import android.net.Uri
import android.os.Bundle
import android.view.ContentInfo
import content.ContentBuilder

class ValueHolder(@JvmField var value: Any?, @JvmField val kind: Int) : ContentBuilder {
    private var link: Uri? = null
    private var extras: Bundle? = null

    override fun setLinkUri(uri: Uri?) { link = uri }
    override fun setExtras(extras: Bundle?) { this.extras = extras }
    override fun build(): ContentInfo = ContentInfo.Builder(value as ClipData, kind).setLinkUri(link).setExtras(extras).build()
}
