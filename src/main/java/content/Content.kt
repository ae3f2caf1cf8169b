/* Building received content (a clip with its source, link and extras) and handing it to a view. */
package content

import android.content.ClipData
import android.net.Uri
import android.os.Bundle
import android.view.ContentInfo
import app.location.plugin.ContentTarget

interface ContentBuilder {
    fun setLinkUri(uri: Uri?)
    fun setExtras(extras: Bundle?)
    fun build(): ContentInfo
}

/** The builder for levels below 31, where the clip and source are set as fields. */
class LegacyContentBuilder : ContentBuilder {
    @JvmField var clip: ClipData? = null
    @JvmField var source = 0
    private var link: Uri? = null
    private var extras: Bundle? = null

    override fun setLinkUri(uri: Uri?) { link = uri }
    override fun setExtras(extras: Bundle?) { this.extras = extras }
    override fun build(): ContentInfo = ContentInfo.Builder(clip!!, source).setLinkUri(link).setExtras(extras).build()
}

object ViewContent {
    /** What the view did not consume, or null when it took everything. */
    @JvmStatic
    fun receive(target: ContentTarget, content: ContentInfo): ContentInfo? = target.view.performReceiveContent(content)
}
