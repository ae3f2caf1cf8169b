/*
 * Turns a track type, an index, a state and an option into a step object.
 */
package mediasegments

fun interface StepFactory {
    fun create(type: TrackType, index: Int, state: Any?, option: Any?): Any
}
