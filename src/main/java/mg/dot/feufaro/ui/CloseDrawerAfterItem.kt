/*
 * Closes the navigation drawer, suspending until the close animation ends.
 */
package mg.dot.feufaro.ui

import androidx.compose.material3.DrawerState

suspend fun closeDrawerAfterItem(drawerState: DrawerState) {
    drawerState.close()
}
