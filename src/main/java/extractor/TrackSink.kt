/* Where the samples of one track go. */
package extractor

interface TrackSink {
    fun sampleData(data: ByteArray)
}

/** Drops every sample. */
class DiscardingTrackSink : TrackSink {
    override fun sampleData(data: ByteArray) {}
}
