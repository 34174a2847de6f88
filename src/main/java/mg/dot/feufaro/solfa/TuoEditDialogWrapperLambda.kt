/*
 * Bundles the arguments of a TuoEditDialogWrapper call, including the dismiss, confirm and
 * optional index-selection callbacks, and renders that wrapper with them whenever the instance is
 * invoked.
 */
package mg.dot.feufaro.solfa

import androidx.compose.runtime.Composable
import androidx.compose.ui.geometry.Offset
import unnamed.SharedScreenModel

class TuoEditDialogWrapperLambda(
    private val timeUnit: TimeUnitObject,
    private val timeUnitIdx: Int,
    private val voiceIdx: Int,
    private val offset: Offset,
    private val sharedScreenModel: SharedScreenModel,
    private val symbols: List<String>,
    private val onDismissRequest: () -> Unit,
    private val confirmAction: () -> Unit,
    private val onIndexSelect: ((Int) -> Unit)?
) {
    @Composable
    operator fun invoke() {
        // The arguments are positional, so their order must match the wrapper's parameters.
        TuoEditDialogWrapper(timeUnit, timeUnitIdx, voiceIdx, offset, sharedScreenModel,
            symbols, onDismissRequest, confirmAction, onIndexSelect)
    }
}
