/*
 * Sets up vertical drag reordering of a playlist card on top of Compose gesture detection. A drag
 * start raises the shared dragging flag, each move goes to a handler that accumulates offset and
 * may call the move callbacks, and end or cancel resets both flag and offset.
 */
package mg.dot.feufaro.ui

import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.compose.ui.geometry.Offset

class PlaylistSongCardDragDetector(
    private val dragging: MutableState<Boolean>,
    private val dragOffset: MutableFloatState,
    private val gapPx: Float,
    private val rowHeightPx: MutableIntState,
    private val currentCanUp: MutableState<Boolean>,
    private val currentMoveUp: MutableState<() -> Unit>,
    private val currentCanDown: MutableState<Boolean>,
    private val currentMoveDown: MutableState<() -> Unit>,
) : PointerInputEventHandler {
    override suspend fun PointerInputScope.invoke() {
        val onDragStart = { _: Offset -> dragging.value = true }
        // End and cancel both reset state, so an interrupted drag never leaves the card displaced
        // or marked as dragging.
        val onDragEnd = PlaylistSongCardReset(dragging, dragOffset)
        val onDragCancel = PlaylistSongCardReset(dragging, dragOffset)
        // The handler gets the state holders themselves rather than their values, so it reads the
        // latest flags and move callbacks without restarting gesture detection.
        val onDrag = PlaylistSongCardDragHandler(gapPx, dragOffset, rowHeightPx, currentCanUp, currentMoveUp, currentCanDown, currentMoveDown)
        detectDragGestures(onDragStart, onDragEnd, onDragCancel, onDrag)
    }
}
