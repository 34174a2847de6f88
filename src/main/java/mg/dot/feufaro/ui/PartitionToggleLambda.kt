/*
 * Draws an icon sized to SwitchDefaults.IconSize: vector when isVisible is true, and the filled
 * Visibility icon otherwise. The content description is "Toggle " followed by label.
 */
package mg.dot.feufaro.ui

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Visibility
import androidx.compose.material3.Icon
import androidx.compose.material3.SwitchDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector

class PartitionToggleLambda(
    private val isVisible: Boolean,
    private val vector: ImageVector?,
    private val label: String
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // vector must be non-null whenever isVisible is true, because !! throws
        // NullPointerException on null. When isVisible is false, vector is never read and may be
        // null.
        Icon(
            imageVector = if (isVisible) vector!! else Icons.Filled.Visibility,
            contentDescription = "Toggle " + label,
            modifier = Modifier.size(SwitchDefaults.IconSize)
        )
    }
}
