/*
 * Saves a marker edit by leaving edit mode and merging the typed text with the new marker into one
 * normalized string. It then passes onSave a fresh TUOEditState built from snapshots of the
 * dialog's state.
 */
package mg.dot.feufaro

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateMap
import java.util.regex.Pattern
import mg.dot.feufaro.solfa.TUOEditState
import mg.dot.feufaro.solfa.TimeUnitObject

internal class TUODetailSaveMarkerAction(
    private val notes: SnapshotStateMap<Int, String>,
    private val originalNotes: SnapshotStateMap<Int, String>,
    private val originalLyricsByStanza: SnapshotStateMap<Int, String>,
    private val tuoIndex: Int,
    private val name: String,
    private val onSave: (TUOEditState) -> Unit,
    private val isEditMode: MutableState<Boolean>,
    private val textInput: MutableState<String>,
    private val templateFragment: MutableState<String>,
    private val extraText: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(newMarker: String) {
        isEditMode.value = false
        // Runs of whitespace collapse to one space, so "  Do  dia   Eb " becomes "Do dia Eb",
        // which the key regex then rewrites as "Dô dia Eb".
        val cleanedTemp = textInput.value.trim().replace(Pattern.compile("\\s+").toRegex(), " ")
        // Key signature such as "Dô dia G"
        val keyRegex = Regex("D(\u00f4|o)?\\s*dia\\s*(C|Db|D|Eb|E|F|Gb|G|Ab|A|Bb|B)")
        val tempRefined = cleanedTemp.replace(keyRegex) { "Dô dia ${it.groupValues[2]}" }
        val markerRefined = newMarker.replace(keyRegex) { "Dô dia ${it.groupValues[2]}" }
        // When TimeUnitObject._hasMarker is set, the typed text comes before the new marker;
        // otherwise only the marker is kept, and both forms end in one space.
        val markerWithSpaces = if (TimeUnitObject._hasMarker) {
             "${tempRefined.trim()} ${markerRefined.trim()} "
        } else {
             "${markerRefined.trim()} "
        }
        // Notes and their originals are copied out of the live maps, while the lyrics are sent out
        // empty.
        val finalState = TUOEditState(
            tuoIndex = tuoIndex,
            notesByVoice = notes.toMap(),
            originalNotes = originalNotes.toMap(),
            lyricsByStanza = mutableMapOf(),
            originalLyricsByStanza = originalLyricsByStanza.toMutableMap(),
            templateFragment = templateFragment.value,
            marker = markerWithSpaces,
        )
        onSave(finalState)
    }
}
