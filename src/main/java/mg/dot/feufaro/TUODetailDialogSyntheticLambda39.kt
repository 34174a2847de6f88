/*
 * Confirms an edit for one grid cell by copying the dialog's notes, original notes, original
 * lyrics and template into a TUOEditState and passing it to onConfirm. The two branches are the
 * same except for the separator: variant 0 sends an empty separator and every other variant sends
 * "/".
 */
package mg.dot.feufaro

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.snapshots.SnapshotStateMap
import java.util.LinkedHashMap
import mg.dot.feufaro.solfa.TUOEditState

class TUODetailDialogSyntheticLambda39(
    val notesByVoice: SnapshotStateMap<Int, String>,
    val originalNotes: SnapshotStateMap<Int, String>,
    val originalLyrics: SnapshotStateMap<Int, String>,
    val gridIndex: Int,
    val originalSep: String,
    val onConfirm: (TUOEditState) -> Unit,
    val templateState: MutableState<String>,
    val markerState: MutableState<String>,
    val variant: Int
) : () -> Unit {
    override fun invoke() {
        if (variant == 0) {
            val state: State<String> = markerState
            // An empty marker is replaced by "_", so this edit state never gets an empty marker,
            // while a marker such as "x" passes through unchanged.
            val marker = if (state.value.length == 0) "_" else state.value
            val editState = TUOEditState(
                gridIndex,
                notesByVoice.toMap(),
                originalNotes.toMap(),
                LinkedHashMap(),
                originalLyrics.toMutableMap(),
                templateState.value,
                marker,
                originalSep = originalSep,
                sep = ""
            )
            onConfirm(editState)
            return
        } else {
            // Any variant other than 0 lands here, not just 1.
            val state: State<String> = markerState
            val marker = if (state.value.length == 0) "_" else state.value
            val editState = TUOEditState(
                gridIndex,
                notesByVoice.toMap(),
                originalNotes.toMap(),
                LinkedHashMap(),
                originalLyrics.toMutableMap(),
                templateState.value,
                marker,
                originalSep = originalSep,
                sep = "/"
            )
            onConfirm(editState)
            return
        }
    }
}
