/*
 * Suspends until the given Compose drawer state finishes closing.
 */
package mg.dot.feufaro.ui

import androidx.compose.material3.DrawerState

private suspend fun closeDrawer(drawerState: DrawerState) {
    drawerState.close()
}
