package mg.dot.feufaro.ui

import androidx.compose.material3.DrawerState
import androidx.compose.runtime.MutableState

/** Closes the drawer while in edit or create mode. */
suspend fun closeDrawerIfEditing(
    drawerState: DrawerState,
    isEditMode: MutableState<Boolean>,
    createMode: MutableState<Boolean>
) {
    // Either mode closes the drawer; close suspends until the drawer is closed.
    if (isEditMode.value || createMode.value) {
        drawerState.close()
    }
}
