/*
 * Wraps a drawer state so that invoking the object suspends until the drawer is closed.
 */
package mg.dot.feufaro.ui

import androidx.compose.material3.DrawerState

private class DrawerCloseAction1(
    private val drawerState: DrawerState
) {
    suspend operator fun invoke() {
        drawerState.close()
    }
}
