package mediasegments

/** A media source whose tracks of a type can be selected and deselected. */
class MediaSource(val name: String) {
    val selected = LinkedHashSet<TrackType>()

    fun select(type: TrackType) { selected.add(type) }
    fun deselect(type: TrackType) { selected.remove(type) }
}
