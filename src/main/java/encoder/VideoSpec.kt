package encoder

/** A video spec: its frame rate and bitrate, 0 when unset. */
class VideoSpec(@JvmField val frameRate: Int, @JvmField val bitrate: Int)
