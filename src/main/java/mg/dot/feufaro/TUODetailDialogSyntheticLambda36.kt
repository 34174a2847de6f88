/*
 * Turns the dialog's current state for one grid cell into a TUOEditState and passes it to
 * onConfirm. If the screen model's pending hairpin belongs to the same grid index, that pending
 * state is reset first, so the reset is already in place when onConfirm runs.
 */
package mg.dot.feufaro

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateMap
import mg.dot.feufaro.solfa.TUOEditState
import unnamed.SharedScreenModel

class TUODetailDialogSyntheticLambda36(
    val gridIndex: Int,
    val screenModel: SharedScreenModel,
    val templateState: MutableState<String>,
    val sepState: MutableState<String>,
    val hairPinState: MutableState<SharedScreenModel.HairPinEditState>,
    val notesByVoice: SnapshotStateMap<Int, String>,
    val originalNotes: SnapshotStateMap<Int, String>,
    val originalLyrics: SnapshotStateMap<Int, String>,
    val originalSep: String,
    val onConfirm: (TUOEditState) -> Unit
) : () -> Unit {
    override fun invoke() {
        // toMap and toMutableMap copy the snapshot maps as they stand at confirm time. The marker
        // is fixed at "_" and the separator comes from sepState.
        val editState = TUOEditState(
            gridIndex,
            notesByVoice.toMap(),
            originalNotes.toMap(),
            LinkedHashMap(),
            originalLyrics.toMutableMap(),
            templateState.value,
            "_",
            originalSep = originalSep,
            sep = sepState.value
        )
        // A pending hairpin on this grid cell is cleared once the edit is confirmed
        if (hairPinState.value.gridIndex == gridIndex) {
            screenModel._isPendingHairPinOnEdit.value = SharedScreenModel.HairPinEditState(0, false)
        }
        onConfirm(editState)
    }
}
