package mg.dot.feufaro.ui

import androidx.compose.foundation.interaction.DragInteraction
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.State

/**
 * Runs inside a LaunchedEffect. Collects drag interactions from the song list
 * and fires the caller-supplied action when a drag starts.
 */
suspend fun watchDragInteractions(
    searchListState: LazyListState,
    currentOnScrollAction: State<() -> Unit>
) {
    // Collection lasts until the coroutine is cancelled. Drag stops and cancels are ignored.
    searchListState.interactionSource.interactions.collect { interaction ->
        if (interaction is DragInteraction.Start) {
            // The state is read at every drag start, so a replaced lambda applies without
            // restarting collection.
            currentOnScrollAction.value()
        }
    }
}
