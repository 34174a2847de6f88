/*
 * Refreshes the text of the open solfa keyboard from the notes of the selected voice.
 */
package mg.dot.feufaro

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateMap
import mg.dot.feufaro.ui.SolfaKeyboardState

internal fun syncKeyboardText(
    keyboardState: SolfaKeyboardState,
    notes: SnapshotStateMap<Int, String>,
    selectedVoiceIndex: MutableState<Int>,
) {
    // A hidden keyboard is left as it is, and a voice with no entry is passed as an empty string.
    if (keyboardState.isVisible) {
        keyboardState.currentText =
            transformMusicalInput(notes[selectedVoiceIndex.value] ?: "")
    }
}
