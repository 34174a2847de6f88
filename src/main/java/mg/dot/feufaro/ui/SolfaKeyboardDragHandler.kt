/*
 * Lets the user drag the solfa keyboard. Each drag event converts the pixel movement to dp and
 * adds it to the stored offset, starting from the origin when there is none. The result is clamped
 * to the screen and written back to the state. Both coordinates are also saved to prefs, so the
 * position persists.
 */
package mg.dot.feufaro.ui

import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.DpOffset
import androidx.compose.ui.unit.dp

class SolfaKeyboardDragHandler(
    private val density: Density,
    private val solfaKeyboardState: SolfaKeyboardState,
    private val screenWidth: Float,
    private val screenHeight: Float
) : PointerInputEventHandler {
    override suspend fun PointerInputScope.invoke() {
        detectDragGestures { change, dragAmount ->
            change.consume()

            val currentOffset = solfaKeyboardState.customOffset ?: DpOffset(0.dp, 0.dp)
            val newOffsetX = (currentOffset.x + with(density) { dragAmount.x.toDp() })
                .coerceIn(0.dp, screenWidth.dp - 100.dp)
            val newOffsetY = (currentOffset.y + with(density) { dragAmount.y.toDp() })
                .coerceIn(0.dp, screenHeight.dp - 50.dp)

            val newDpOffset = DpOffset(newOffsetX, newOffsetY)
            solfaKeyboardState.customOffset = newDpOffset

            fun getSettings() = solfaKeyboardState.prefs
            val settings = getSettings()
            // Prefs are written on every drag event, not only when the drag ends.
            settings.putFloat("solfa_keyboard_x", newDpOffset.x.value)
            settings.putFloat("solfa_keyboard_y", newDpOffset.y.value)
        }
    }
}
