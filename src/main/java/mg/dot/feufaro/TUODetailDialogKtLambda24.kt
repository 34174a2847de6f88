/*
 * Builds a fresh TUOEditState from the dialog's live snapshot collections and mutable fields, then
 * passes it to onConfirm. Lyrics start from the previous state's lyricsByStanza and are overlaid
 * with the edited entries. The current stanza gets a default if it has no entry. The strophe,
 * solfa-line and edited-strophe collections are copied with toMap or toMutableMap, so later edits
 * in the dialog do not alter the delivered state. Both classId branches run the same steps.
 */
package mg.dot.feufaro

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.runtime.snapshots.SnapshotStateMap
import mg.dot.feufaro.solfa.TUOEditState

internal class TUODetailDialogKtLambda24(
    private val state: TUOEditState,
    private val editable: SnapshotStateMap<Int, String>,
    private val value: Int,
    private val text: SnapshotStateList<String>,
    private val strophes: SnapshotStateMap<Int, TUOEditStrophe>,
    private val solfaLines: SnapshotStateMap<Int, List<LiteSolfaLine>>,
    private val editstatemap_already_edited_strophes: SnapshotStateMap<Pair<Int, Int>, String>,
    private val entryIndex: Int,
    private val string: String,
    private val onConfirm: Function1<TUOEditState, Unit>,
    private val editablestate: MutableState<String>,
    private val markerState: MutableState<String>,
    private val mutablestate: MutableState<String>,
    private val classId: Int,
) : (() -> Unit) {
    override fun invoke() {
        when (classId) {
            0 -> {
                val lyrics = state.lyricsByStanza.toMutableMap()
                // putAll lets edited texts override stored ones under the same stanza key; stored
                // {1:"a", 2:"b"} plus edited {2:"c"} gives {1:"a", 2:"c"}.
                lyrics.putAll(editable)
                // The current stanza falls back to its first text line when it was never edited
                if (!lyrics.containsKey(value)) {
                    lyrics[value] = text.getOrNull(0)?.trim() ?: ""
                }
                val strophesMap = strophes.toMap()
                val solfaLinesMap = solfaLines.toMap()
                val editedStrophes = editstatemap_already_edited_strophes.toMutableMap()
                val editedText = editablestate.value
                // An empty marker is replaced by "_", so the new state never carries an empty
                // marker.
                val marker = if (markerState.value.isEmpty()) "_" else markerState.value
                val lastValue = mutablestate.value
                // The title comes from the fixed string captured at construction, and the comment
                // comes from the current value of mutablestate.
                val newState = TUOEditState(
                    entryIndex,
                    strophesMap,
                    solfaLinesMap,
                    lyrics,
                    editedStrophes,
                    editedText,
                    marker,
                    title = string,
                    comment = lastValue,
                )
                // onConfirm receives the only reference to the new state; this callback changes
                // none of the dialog's own states.
                onConfirm(newState)
            }

            else -> {
                // Same sequence as the classId 0 branch.
                val lyrics = state.lyricsByStanza.toMutableMap()
                lyrics.putAll(editable)
                if (!lyrics.containsKey(value)) {
                    lyrics[value] = text.getOrNull(0)?.trim() ?: ""
                }
                val strophesMap = strophes.toMap()
                val solfaLinesMap = solfaLines.toMap()
                val editedStrophes = editstatemap_already_edited_strophes.toMutableMap()
                val editedText = editablestate.value
                val marker = if (markerState.value.isEmpty()) "_" else markerState.value
                val lastValue = mutablestate.value
                val newState = TUOEditState(
                    entryIndex,
                    strophesMap,
                    solfaLinesMap,
                    lyrics,
                    editedStrophes,
                    editedText,
                    marker,
                    title = string,
                    comment = lastValue,
                )
                onConfirm(newState)
            }
        }
    }
}
