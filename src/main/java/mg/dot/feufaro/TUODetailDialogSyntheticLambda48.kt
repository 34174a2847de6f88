/*
 * Handles a keyboard-mode switch in the note editor. It works out the next of four modes and
 * passes it, together with all of the dialog's shared state, to attachKeyboardToVoice for the
 * current voice and grid cell. It changes no state itself, and keyboardMode is passed unchanged
 * alongside the new value.
 */
package mg.dot.feufaro

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.ui.platform.SoftwareKeyboardController
import mg.dot.feufaro.solfa.TUOEditState
import mg.dot.feufaro.ui.SolfaKeyboardState

class TUODetailDialogSyntheticLambda48(
    val keyboardMode: MutableState<Int>,
    val useSolfaKeyboard: Boolean,
    val keyboardController: SoftwareKeyboardController,
    val editedNotes: SnapshotStateMap<Int, String>,
    val keyboardState: SolfaKeyboardState,
    val editState: TUOEditState,
    val voiceNotes: SnapshotStateMap<Int, String>,
    val voiceIndex: Int,
    val lines: SnapshotStateList<String>,
    val notesByVoice: SnapshotStateMap<Int, String>,
    val originalNotes: SnapshotStateMap<Int, String>,
    val gridIndex: Int,
    val originalSep: String,
    val onConfirm: (TUOEditState) -> Unit,
    val templateState: MutableState<String>,
    val markerState: MutableState<String>,
    val sepState: MutableState<String>,
    val onDismiss: () -> Unit
) : () -> Unit {
    override fun invoke() {
        // Cycles through the four keyboard modes
        val nextMode = (keyboardMode.value + 1) % 4
        // Example: a current mode of 3 gives (3 + 1) % 4 = 0, so after mode 3 the cycle wraps back
        // to mode 0.
        attachKeyboardToVoice(
            voiceIndex,
            gridIndex,
            nextMode,
            keyboardMode,
            templateState,
            markerState,
            sepState,
            lines,
            editedNotes,
            voiceNotes,
            notesByVoice,
            originalNotes,
            keyboardController,
            originalSep,
            onDismiss,
            onConfirm,
            editState,
            keyboardState,
            useSolfaKeyboard
        )
    }
}
