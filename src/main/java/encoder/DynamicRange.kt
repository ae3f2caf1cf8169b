package encoder

/** A dynamic range with its bit depth. */
class DynamicRange(@JvmField val encoding: Int, @JvmField val bitDepth: Int)
