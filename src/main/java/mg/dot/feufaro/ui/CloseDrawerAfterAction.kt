/*
 * Suspends until the given navigation drawer has finished closing.
 */
package mg.dot.feufaro.ui

import androidx.compose.material3.DrawerState

suspend fun closeDrawerAfterAction(drawerState: DrawerState) {
    drawerState.close()
}
