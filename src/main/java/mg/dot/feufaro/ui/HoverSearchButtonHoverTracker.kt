/*
 * Reads pointer events in an endless loop that ends only when the coroutine is cancelled. It sets
 * the shared flag true on enter and false on exit, and leaves it unchanged for presses, moves and
 * every other event type.
 */
package mg.dot.feufaro.ui

import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.PointerEventType
import androidx.compose.ui.input.pointer.PointerInputScope

// Mouse hover detection
suspend fun PointerInputScope.trackHover(
    isHovered: MutableState<Boolean>
) {
    awaitPointerEventScope {
        while (true) {
            val event = awaitPointerEvent()
            when (event.type) {
                PointerEventType.Enter -> isHovered.value = true
                PointerEventType.Exit -> isHovered.value = false
            }
        }
    }
}
