/*
 * Counts vertical pointer movement and reports it in steps of touchSlop.
 */
package mg.dot.feufaro.ui

import androidx.compose.ui.input.pointer.PointerEventPass
import androidx.compose.ui.input.pointer.PointerInputScope
import kotlin.math.abs

// Calls onScrollAction each time the vertical drag distance of a pressed pointer exceeds touchSlop
internal suspend fun PointerInputScope.trackScroll(touchSlop : Float , onScrollAction: () -> Unit) {
    var scrollAccumulator = 0f

    awaitPointerEventScope {
        while (true) {
            // The Initial pass sees events before child elements do, and no change is consumed
            // here, so children still receive them.
            val pointerEvent = awaitPointerEvent(PointerEventPass.Initial)
            // Only the first pointer in each event is tracked.
            val change = pointerEvent.changes.firstOrNull()
            if (change != null) {
                if (change.pressed && change.previousPressed) {
                    // The absolute value lets up and down motion both count. With a touchSlop of
                    // 8, moves of 5 and then 4 total 9, which fires the action and resets the
                    // count to 0.
                    scrollAccumulator += abs(change.position.y - change.previousPosition.y)
                    if (scrollAccumulator > touchSlop) {
                        onScrollAction()
                        scrollAccumulator = 0f
                    }
                } else {
                    // A release or a fresh press clears any partial distance.
                    scrollAccumulator = 0f
                }
            }
        }
    }
}
