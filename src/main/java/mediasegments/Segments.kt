/* Per-track-type values, the sources of each type, and a segment. */
package mediasegments

class PerType(video: Any?, audio: Any?) {
    private val values = HashMap<TrackType, Any?>().apply { put(TrackType.VIDEO, video); put(TrackType.AUDIO, audio) }

    fun get(type: TrackType): Any? = values[type]
    fun set(type: TrackType, value: Any?) { values[type] = value }
    fun isTrue(type: TrackType): Boolean = values[type] == true
}

class Sources(private val sources: Map<TrackType, List<MediaSource>>) {
    fun has(type: TrackType): Boolean = sources.containsKey(type)
    fun get(type: TrackType): List<MediaSource> = sources[type] ?: emptyList()
}

/** A segment of one type at an index, with the step that reads it; reading() tells whether it still reads. */
class Segment(@JvmField val type: TrackType, @JvmField val index: Int, @JvmField val step: SegmentStep) {
    fun reading(): Boolean = step.reading
    override fun toString() = "Segment($type, $index)"
}
