/*
 * Supplies the content of the per-cell context-menu popup. It hands ContextualMenu a handler that
 * always hides the popup first, then sets dialogVisibleState for INFO, tuoEditState for EDITER and
 * editDialogState for AB. Null or other actions only close the popup.
 */
package mg.dot.feufaro.solfa

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import mg.dot.feufaro.ContextualMenu

/** Content of the per-cell context menu popup. */
internal class TimeUnitObjectMergedLambda(
    private val cellIndex: Int,
    private val popupVisibleState: MutableState<Boolean>,
    private val dialogVisibleState: MutableState<Boolean>,
    private val tuoEditState: MutableState<Boolean>,
    private val editDialogState: MutableState<Boolean>
) : @Composable () -> Unit {

    @Composable
    override fun invoke() {
        // Remembered per cellIndex, so the same handler instance is reused across recompositions
        // until the index changes.
        val onAction = remember(cellIndex) {
            { action: ContextAction? ->
                popupVisibleState.value = false
                when(action) {
                    ContextAction.INFO -> {
                        dialogVisibleState.value = true
                    }

                    ContextAction.EDITER -> {
                        tuoEditState.value = true
                    }

                    ContextAction.AB -> {
                        editDialogState.value = true
                    }

                    else -> Unit
                }
            }
        }
        ContextualMenu(onAction)
    }
}
