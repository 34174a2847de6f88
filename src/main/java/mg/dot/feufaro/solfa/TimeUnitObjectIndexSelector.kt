package mg.dot.feufaro.solfa

import androidx.compose.runtime.MutableState
import unnamed.SharedScreenModel

/**
 * Moves the edited cell to the given index and selects the time unit after it;
 * closes the edit dialog when there is none.
 */
private class TimeUnitObjectIndexSelector(
    private val model: SharedScreenModel,
    private val indexState: MutableState<Int>,
    private val cellIndexState: MutableState<Int>,
    private val selectedTimeUnitState: MutableState<TimeUnitObject?>,
    private val tuoEditState: MutableState<Boolean>,
    private val editDialogState: MutableState<Boolean>,
    private val dialogVisibleState: MutableState<Boolean>
) : (Int) -> Unit {

    /**
     * Both indices move to cellIndex, while the selected time unit becomes the one after it.
     */
    override fun invoke(cellIndex: Int) {
        indexState.value = cellIndex
        cellIndexState.value = cellIndex

        // getOrNull returns null past the end, for example with 8 items and cellIndex 7. The last
        // cell therefore closes every dialog flag.
        val next = model.tuoList.value.getOrNull(cellIndex + 1)
        if (next != null) {
            selectedTimeUnitState.value = next
        } else {
            tuoEditState.value = false
            editDialogState.value = false
            dialogVisibleState.value = false
        }
    }
}
