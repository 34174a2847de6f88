/*
 * Closes the given drawer, returning only once it is fully closed.
 */
package mg.dot.feufaro.ui

import androidx.compose.material3.DrawerState

suspend fun closeDrawerAfterOption(drawerState: DrawerState) {
    drawerState.close()
}
