/*
 * Appends typed keyboard input to one voice's notes, normalises it with transformMusicalInput, and
 * stores the same result in the notes map and as the keyboard's current text.
 */
package mg.dot.feufaro

import androidx.compose.runtime.snapshots.SnapshotStateMap
import mg.dot.feufaro.ui.SolfaKeyboardState

class TUODetailDialogSyntheticLambda43(
    val notesMap: SnapshotStateMap<Int, String>,
    val index: Int,
    val keyboardState: SolfaKeyboardState,
    val variant: Int
) : (String) -> Unit {
    override fun invoke(input: String) {
        when (variant) {
            0 -> {
                // Appends a note to the current text
                val updated = transformMusicalInput((notesMap[index] ?: "") + input)
                notesMap[index] = updated
                keyboardState.currentText = updated
            }
            else -> {
                // Appends a symbol to the current text
                val combined = (notesMap[index] ?: "") + input
                notesMap[index] = transformMusicalInput(combined)
                keyboardState.currentText = transformMusicalInput(combined)
            }
        }
    }
}
