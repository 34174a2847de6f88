/*
 * Turns vertical drag deltas into row moves: offset accumulates until it passes 60% of a row step,
 * then the row moves one slot and the offset shifts by a step.
 */
package mg.dot.feufaro.ui

import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputChange

class PlaylistSongCardDragHandler(
    private val gapPx: Float,
    private val dragOffset: MutableFloatState,
    private val rowHeightPx: MutableIntState,
    private val currentCanUp: MutableState<Boolean>,
    private val currentMoveUp: MutableState<() -> Unit>,
    private val currentCanDown: MutableState<Boolean>,
    private val currentMoveDown: MutableState<() -> Unit>,
) : (PointerInputChange, Offset) -> Unit {
    override fun invoke(
        change: PointerInputChange,
        offset: Offset,
    ) {
        // Consumed so enclosing scroll handling does not also act on this drag.
        change.consume()
        // Only the vertical component counts; horizontal motion is ignored.
        dragOffset.floatValue += Offset(offset.x, offset.y).y
        // Example: row height 100 and gap 20 give step 120 and threshold 72.
        val step = rowHeightPx.intValue + gapPx
        // Move the row once it has been dragged past 60% of a row step
        if (dragOffset.floatValue < -step * 0.6f && currentCanUp.value) {
            currentMoveUp.value.invoke()
            // Continuing the example, offset -80 moves up and becomes 40, staying relative to the
            // new slot; at most one move happens per event.
            dragOffset.floatValue += step
        } else if (dragOffset.floatValue > step * 0.6f && currentCanDown.value) {
            currentMoveDown.value.invoke()
            dragOffset.floatValue -= step
        }
    }
}
