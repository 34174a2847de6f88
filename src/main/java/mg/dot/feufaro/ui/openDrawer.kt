/*
 * Suspends until the given drawer state's open call returns.
 */
package mg.dot.feufaro.ui

import androidx.compose.material3.DrawerState

internal suspend fun openDrawer(drawerState: DrawerState) {
    drawerState.open()
}
