/*
 * Draws a single Icon chosen by classId. Case 0 shows the ImageVector passed in as item, labelled
 * for transposing. Any other case shows a 20.dp close icon whose description names the
 * PlaylistErrorRow being removed.
 */
package mg.dot.feufaro.ui

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.unit.dp

class DrawerUIKtLambda146(
    private val classId: Int,
    private val tint: Long,
    private val item: Any?
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // The tint arrives as a Long of packed colour bits. toULong keeps those bits unchanged,
        // and Color(ULong) reads them as an already packed Color value rather than an ARGB int.
        when (classId) {
            0 -> {
                Icon(imageVector = item as ImageVector, contentDescription = "Transposer", tint = Color(tint.toULong()))
            }
            else -> {
                Icon(imageVector = Icons.Filled.Close, contentDescription = "Supprimer l'entrée " + (item as PlaylistErrorRow).raw, modifier = Modifier.size(20.dp), tint = Color(tint.toULong()))
            }
        }
    }
}
