/*
 * Draws a prefix string in bold at the theme's titleLarge size; it is declared on RowScope so it
 * can be called inside a Button's content row.
 */
package mg.dot.feufaro.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight

internal class PrefixLabel(private val prefix: String) {
    @Composable
    fun RowScope.Content(){
        Text(
            text = prefix,
            fontWeight = FontWeight.Bold,
            fontSize = MaterialTheme.typography.titleLarge.fontSize
        )
    }
}
