/*
 * Builds a new edit state with the silent duration moved one step back (classId 0) or forward (any
 * other classId) through the durations list, then hands it to onChange. Both branches snapshot the
 * same maps, words, value and suffix and differ only in the chosen duration. editState itself is
 * only read.
 */
package mg.dot.feufaro

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.runtime.snapshots.SnapshotStateMap
import mg.dot.feufaro.solfa.TUOEditState

/**
 * durations must not be empty, since both branches index into it directly.
 */
class TUODetailDialogDurationAction(
    private val durations: List<String>,
    private val editState: TUOEditState,
    private val firstMap: SnapshotStateMap<Int, String>,
    private val secondMap: SnapshotStateMap<Int, String>,
    private val extraMap: SnapshotStateMap<Int, String>,
    private val key: Int,
    private val words: SnapshotStateList<String>,
    private val id: Int,
    private val onChange: (TUOEditState) -> Unit,
    private val valueState: MutableState<String>,
    private val suffixState: MutableState<String>,
    private val classId: Int
) : Function0<Unit> {
    override fun invoke() {
        when (classId) {
            0 -> {
                // Step back to the previous silent duration, stopping at the first one
                val currentIndex = durations.indexOf(editState.silentDuration)
                // With ["a","b","c"], "b" becomes "a", "a" stays "a", and a duration not in the
                // list (index -1) also goes to "a".
                val prevDuration =
                    if (currentIndex > 0) durations[currentIndex - 1] else durations[0]
                // toMap and toMutableMap copy the snapshot maps, the words are joined with single
                // spaces into one entry under key, and an empty suffix is stored as "_".
                val newState = TUOEditState(
                    id,
                    firstMap.toMap(),
                    secondMap.toMap(),
                    mutableMapOf(key to words.joinToString(" ")),
                    extraMap.toMutableMap(),
                    valueState.value,
                    suffixState.value.ifEmpty { "_" },
                    prevDuration
                )
                onChange(newState)
            }

            else -> {
                // Step forward to the next silent duration, stopping at the last one
                val currentIndex2 = durations.indexOf(editState.silentDuration)
                // With ["a","b","c"], "b" becomes "c", "c" stays "c", and a duration not in the list goes to "a".
                val nextDuration =
                    if (currentIndex2 < durations.lastIndex) durations[currentIndex2 + 1] else durations[currentIndex2]
                val newState = TUOEditState(
                    id,
                    firstMap.toMap(),
                    secondMap.toMap(),
                    mutableMapOf(key to words.joinToString(" ")),
                    extraMap.toMutableMap(),
                    valueState.value,
                    suffixState.value.ifEmpty { "_" },
                    nextDuration
                )
                onChange(newState)
            }
        }
    }
}
