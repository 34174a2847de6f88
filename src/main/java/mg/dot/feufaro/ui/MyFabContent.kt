/*
 * Wraps MyFAB in a composable lambda. The click handler, elevation, icon and expanded flag are
 * captured when the lambda is built.
 */
package mg.dot.feufaro.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.unit.Dp

fun myFabContent(onClick: () -> Unit, elevation: Dp, icon: ImageVector, expanded: Boolean): @Composable () -> Unit = @Composable {
    MyFAB(
        onClick = onClick,
        elevation = elevation,
        icon = icon,
        expanded = expanded
    )
}
