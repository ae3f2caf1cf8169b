/* The InputContentInfo behind IME content. */
package imeimpl

import android.content.ClipDescription
import android.net.Uri
import android.view.inputmethod.InputContentInfo

/**
 * Each call goes straight to the wrapped InputContentInfo, and unwrap returns that object itself.
 */
class ImeContentImpl(private val info: InputContentInfo) {
    fun requestPermission() = info.requestPermission()
    fun unwrap(): Any = info
    fun description(): ClipDescription = info.description
    fun contentUri(): Uri = info.contentUri
    fun linkUri(): Uri? = info.linkUri
}
