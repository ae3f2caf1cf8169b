package mediasegments

/** A step reading one segment: the resources it holds and whether it still reads. */
class SegmentStep(@JvmField val resources: MutableList<StepResource> = ArrayList(), @JvmField var reading: Boolean = true)

class StepResource {
    @JvmField var released = false

    fun release() { released = true }
}
