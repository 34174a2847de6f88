package mg.dot.feufaro

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateMap
import mg.dot.feufaro.solfa.TUOEditState

internal fun syncTemplateFragment(
    editState: TUOEditState,
    notes: SnapshotStateMap<Int, String>,
    templateFragment: MutableState<String>,
) {
    // The template is rebuilt from the current notes and template fragment. Lyrics, original notes
    // and marker come from editState.
    val newTemplate = getGlobalTemplate(
        TUOEditState(
            tuoIndex = editState.tuoIndex,
            notes = notes.toMap(),
            originalNotes = editState.originalNotes,
            lyricsByStanza = editState.lyricsByStanza,
            originalLyricsByStanza = editState.originalLyricsByStanza,
            templateFragment = templateFragment.value,
            marker = editState.marker,
        ),
    )
    // The value is written only on change, which avoids recomposing with an identical value.
    if (newTemplate != templateFragment.value) templateFragment.value = newTemplate
}
