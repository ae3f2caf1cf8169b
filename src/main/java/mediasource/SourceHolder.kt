package mediasource

/** The media source a handler works on. */
class SourceHolder(@JvmField val source: Any?)
