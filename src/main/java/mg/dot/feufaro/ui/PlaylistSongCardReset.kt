/*
 * Drag end or cancel callback that clears the dragging flag and returns the card offset to zero.
 */
package mg.dot.feufaro.ui

import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState

class PlaylistSongCardReset(
    private val dragging: MutableState<Boolean>,
    private val dragOffset: MutableFloatState,
) : () -> Unit {
    override fun invoke() {
        dragging.value = false
        dragOffset.floatValue = 0f
    }
}
