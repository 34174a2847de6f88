package mg.dot.feufaro.ui

import androidx.compose.material3.DrawerState
import androidx.compose.material3.DrawerValue

/**
 * Suspends until the drawer's open animation ends or is cancelled.
 */
internal suspend fun openDrawer(drawerState: DrawerState) {
    drawerState.animateTo(DrawerValue.Open)
}
