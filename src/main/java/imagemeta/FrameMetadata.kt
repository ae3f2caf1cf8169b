/* Metadata of a frame. */
package imagemeta

import cameraimpl.TagBundle

class FrameMetadata(@JvmField val extra: Any?, @JvmField val tags: TagBundle, @JvmField val time: Long)
