/*
 * Draws an icon in one of three styles chosen by an integer variant, so one class can serve
 * several places that need a different layout and tint.
 */
package mg.dot.feufaro.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.unit.dp

internal class SettingsIconLambda(
    private val icon: ImageVector,
    private val contentDescription: String,
    private val variant: Int
) {
    @Composable
    operator fun invoke() {
        when (this.variant) {
            // Variant 0 centres the icon in a column and fixes its size at 25 dp. The tint is left
            // to the Icon default.
            0 -> {
            Column(
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Icon(
                    imageVector = icon,
                    contentDescription = contentDescription,
                    modifier = Modifier.size(25.dp)
                )
            }
            }
            // Variant 1 pins the icon to the top of its column and tints it white, keeping the
            // default size.
            1 -> {
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Icon(
                    imageVector = icon,
                    contentDescription = contentDescription,
                    tint = Color.White
                )
            }
            }
            else -> {
                // Any other variant, negative values included, draws the icon on its own, with no
                // column, in the theme's primary colour.
                Icon(
                    imageVector = icon,
                    contentDescription = contentDescription,
                    tint = MaterialTheme.colorScheme.primary
                )
            }
        }
    }
}
