/*
 * Marks one grid cell as the selection and raises the contextual menu flag, but only while edit
 * mode is on; outside edit mode a call changes nothing.
 */
package mg.dot.feufaro.solfa

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.geometry.Offset

internal class OffsetSelectionHandler(
    private val globalIndex: Int,
    private val oneTUO: TimeUnitObject,
    private val editMode: State<Boolean>,
    private val selectedGridIndex: MutableState<Int?>,
    private val menuOffset: MutableState<Offset>,
    private val selectedTUO: MutableState<TimeUnitObject?>,
    private val selectedIndex: MutableState<Int?>,
    private val showContextualMenu: MutableState<Boolean>,
) : (Offset) -> Unit {
    override operator fun invoke(offset: Offset) {
        // Edit mode is read at call time, so toggling it after construction takes effect on the
        // next gesture.
        if (editMode.value) {
            selectedGridIndex.value = globalIndex
            menuOffset.value = offset
            selectedTUO.value = oneTUO
            selectedIndex.value = globalIndex
            showContextualMenu.value = true
        }
    }
}
