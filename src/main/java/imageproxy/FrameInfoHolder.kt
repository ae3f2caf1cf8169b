/* The info of a frame: its tags and timestamp. */
package imageproxy

import imagemeta.FrameMetadata

class FrameInfoHolder(@JvmField val metadata: FrameMetadata) {
    fun getTime() = metadata.time
    fun getTags() = metadata.tags
}
