/*
 * Shows a bold label inside a row. classId picks the sizing scheme, and compact picks the smaller
 * size within that scheme.
 */
package mg.dot.feufaro.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

class DrawerUIKtLambda149(
    private val classId: Int,
    private val label: String,
    private val compact: Boolean
) : @Composable (RowScope) -> Unit {
    @Composable
    override fun invoke(scope: RowScope) {
        when (classId) {
            0 -> {
                Text(text = label, fontSize = if (compact) 10.sp else 12.sp, fontWeight = FontWeight.Bold)
            }
            else -> {
                // These sizes come from the current MaterialTheme typography, so they follow the
                // theme. Compact uses labelLarge; otherwise it uses the much larger headlineLarge.
                Text(text = label, fontSize = if (compact) MaterialTheme.typography.labelLarge.fontSize else MaterialTheme.typography.headlineLarge.fontSize, fontWeight = FontWeight.Bold)
            }
        }
    }
}
