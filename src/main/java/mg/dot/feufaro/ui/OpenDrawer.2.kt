/*
 * Suspends while the given drawer animates to its open state.
 */
package mg.dot.feufaro.ui

import androidx.compose.material3.DrawerState
import androidx.compose.material3.DrawerValue

private suspend fun openDrawer(drawerState: DrawerState) {
    drawerState.animateTo(DrawerValue.Open)
}
