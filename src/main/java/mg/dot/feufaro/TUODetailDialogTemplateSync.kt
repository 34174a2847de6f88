package mg.dot.feufaro

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateMap
import mg.dot.feufaro.solfa.TUOEditState

/**
 * The beat's template as its notes now stand: of the voices, the one with the most notes and holds,
 * each note (with its octave marks) a "D", "•" a "." and "―" a "-". With no notes at all, the
 * template fragment stays as it was.
 */
fun getGlobalTemplate(editState: TUOEditState): String =
    editState.notesByVoice.values
        .map { it.replace(Regex("[drmfsltDRFST][',¹²³⁴₁₂₃₄]*"), "D").replace('•', '.').replace('―', '-').replace(" ", "") }
        .maxByOrNull { t -> t.count { it == 'D' || it == '-' } }
        ?.takeIf { it.isNotEmpty() } ?: editState.templateFragment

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
            notesByVoice = notes.toMap(),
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
