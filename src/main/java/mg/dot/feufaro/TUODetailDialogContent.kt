/*
 * Bundles every argument of TUODetailDialog into a class that is itself a composable lambda. The
 * dialog can then be stored or passed around as a value and drawn later by invoking it.
 */
package mg.dot.feufaro

import androidx.compose.runtime.Composable
import mg.dot.feufaro.solfa.TUOEditState
import mg.dot.feufaro.solfa.TimeUnitObject
import unnamed.SharedScreenModel

internal class TUODetailDialogContent(
    private val editState: TUOEditState,
    private val timeUnitObject: TimeUnitObject,
    private val index: Int,
    private val tuoId: Long,
    private val selectedVoice: Int,
    private val screenModel: SharedScreenModel,
    private val notes: LinkedHashMap<Int, String>,
    private val onSave: (TUOEditState) -> Unit,
    private val onDismiss: () -> Unit,
    private val onCompleteSurah: ((Int) -> Unit)?,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // Each constructor field is passed through unchanged under the same parameter name, and
        // onCompleteSurah may be null.
        TUODetailDialog(
            editState = editState,
            timeUnitObject = timeUnitObject,
            index = index,
            tuoId = tuoId,
            selectedVoice = selectedVoice,
            screenModel = screenModel,
            notes = notes,
            onSave = onSave,
            onDismiss = onDismiss,
            onCompleteSurah = onCompleteSurah,
        )
    }
}
