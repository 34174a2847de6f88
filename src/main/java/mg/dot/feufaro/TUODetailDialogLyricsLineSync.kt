/*
 * Mirrors an edited lyrics line into both the displayed list and the edit state.
 */
package mg.dot.feufaro

import androidx.compose.runtime.snapshots.SnapshotStateList
import mg.dot.feufaro.solfa.TUOEditState

internal fun syncLyricsLine(
    line: String,
    displayedLine: String,
    index: Int,
    lyricsLines: SnapshotStateList<String>,
    editState: TUOEditState,
) {
    if (displayedLine != line) {
        // Stanza keys start at one, so list index 0 is stanza 1.
        lyricsLines[index] = displayedLine
        (editState.lyricsByStanza as MutableMap<Int, String>)[index + 1] = displayedLine
    }
}
