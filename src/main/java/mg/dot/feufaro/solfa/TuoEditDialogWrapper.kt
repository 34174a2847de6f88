package mg.dot.feufaro.solfa

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.geometry.Offset
import mg.dot.feufaro.TUODetailDialog
import unnamed.SharedScreenModel

/**
 * Opens the edit dialog of the beat at tuoIndex of the grid: its notes per voice (tuNotes[1..4]),
 * its syllables per stanza and its markers; a save goes to the shared model's pending edit.
 */
@Composable
fun TuoEditDialogWrapper(
    timeUnit: TimeUnitObject,
    tuoIndex: Int,
    blockIndex: Int,
    offset: Offset,
    model: SharedScreenModel,
    sourceLines: List<String>,
    onDismiss: () -> Unit,
    onClose: () -> Unit,
    onIndexSelect: ((Int) -> Unit)?
) {
    val editState = remember(timeUnit) {
        val notes = (0..3).associateWith { timeUnit.tuNotes.getOrNull(it + 1)?.toString() ?: "" }
        val lyrics = (1..model.nbStanzas.value).associateWith { stanza ->
            timeUnit.lyrics.joinToString(" ") { it.lyrics.getOrNull(stanza)?.trim() ?: "" }.trim()
        }
        TUOEditState(
            tuoIndex = tuoIndex,
            notesByVoice = notes,
            originalNotes = notes,
            lyricsByStanza = mutableMapOf(),
            originalLyricsByStanza = lyrics,
            templateFragment = timeUnit.pTemplate.template,
            marker = timeUnit.pTemplate.markers.joinToString(" ") { it.code.removePrefix("\${").removeSuffix("}") },
            // The rest before the first note, as the U line's "z<code>:" gives it.
            silentDuration = sourceLines.firstOrNull { it.startsWith("U") }?.let { Regex("z([^:]):").find(it)?.groupValues?.get(1) } ?: "-1"
        )
    }
    TUODetailDialog(
        editState, timeUnit, tuoIndex, timeUnit.numBlock.toLong(), 0, model,
        LinkedHashMap(editState.notesByVoice),
        onSave = { state ->
            model.openTUOEditor(state)
            onDismiss()
        },
        onDismiss = onClose,
        onCompleteSurah = onIndexSelect
    )
}
