/* Frames selected from a plane of samples. */
package selection

import collect.FrameList
import media.IntArrayHolder

class SelectionParams

/**
 * Being a data class gives value equality and copy over all five fields.
 */
data class FrameEntry(
    val timestamp: Int,
    val plane: IntArrayHolder,
    val index: Int,
    val params: SelectionParams,
    val offset: Int,
)

/**
 * Builds a frame list from a timestamp, a plane and read offsets.
 */
fun interface FrameListFactory {
    fun buildFrames(timestamp: Int, plane: IntArrayHolder, readOffsets: IntArray): FrameList
}
