/*
 * Closes the contextual menu and the edit, detail and add dialogs, and clears the selection by
 * setting both indexes to -1 and the selected time unit object to null.
 */
package mg.dot.feufaro.solfa

import androidx.compose.runtime.MutableState

private fun resetTuoState(
    showContextualMenu: MutableState<Boolean>,
    showEditDialog: MutableState<Boolean>,
    showDetailDialog: MutableState<Boolean>,
    showAddDialog: MutableState<Boolean>,
    selectedIndex: MutableState<Int>,
    selectedGridIndex: MutableState<Int>,
    selectedTUO: MutableState<TimeUnitObject?>
) {
    showContextualMenu.value = false
    showEditDialog.value = false
    showDetailDialog.value = false
    showAddDialog.value = false
    selectedIndex.value = -1
    selectedGridIndex.value = -1
    selectedTUO.value = null
}
