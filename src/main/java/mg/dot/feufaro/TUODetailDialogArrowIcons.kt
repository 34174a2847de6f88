/*
 * Draws one of a pair of arrow icons for stepping the silent duration through the durations list.
 * classId 0 gives the left arrow and any other value gives the right arrow. The tint is light gray
 * while a step that way is still possible and dark gray at the list end.
 */
package mg.dot.feufaro

import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.KeyboardDoubleArrowLeft
import androidx.compose.material.icons.filled.KeyboardDoubleArrowRight
import mg.dot.feufaro.solfa.TUOEditState

class TUODetailDialogArrowIcons(
    private val durations: List<String>,
    private val editState: TUOEditState,
    private val classId: Int
) {
    @Composable
    operator fun invoke() {
        // A duration missing from the list has index -1, so the left arrow turns dark gray for it
        // while the right arrow stays light gray.
        when (classId) {
            0 -> {
                Icon(
                    Icons.Filled.KeyboardDoubleArrowLeft, "Diminuer z time",
                    tint = if (durations.indexOf(editState.silentDuration) > 0) Color.LightGray else Color.DarkGray
                )
            }

            else -> {
                Icon(
                    Icons.Filled.KeyboardDoubleArrowRight, "Augmenter z time",
                    tint = if (durations.indexOf(editState.silentDuration) < durations.lastIndex) Color.LightGray else Color.DarkGray
                )
            }
        }
    }
}
