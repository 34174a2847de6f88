/*
 * Picks a floating action button icon from an integer variant and shows it through MyFAB with the
 * given click handler, inside an animated visibility scope.
 */
package mg.dot.feufaro.ui

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.PlayCircle
import androidx.compose.material.icons.filled.SaveAs
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.vector.ImageVector

@Composable
fun AnimatedVisibilityScope.AnimatedFab(onClick: () -> Unit, variant: Int) {
    // Variants 0 and 1 get PlayCircle, and 2 and 5 get SaveAs. Any other value, including 4 and
    // negatives, gets Close. For example, variant 3 fails every test in the chain and ends at
    // Close.
    val imageVector: ImageVector
    val currentVariant = variant
    if (currentVariant != 0) {
        if (currentVariant != 1) {
            if (currentVariant != 2) {
                imageVector = if (currentVariant != 5) Icons.Filled.Close else Icons.Filled.SaveAs
            } else {
                imageVector = Icons.Filled.SaveAs
            }
        } else {
            imageVector = Icons.Filled.PlayCircle
        }
    } else {
        imageVector = Icons.Filled.PlayCircle
    }

    // Variant 4 passes the flag explicitly, the others keep its default
    if (currentVariant == 4) {
        MyFAB(
            onClick,
            icon = imageVector,
            isActive = false
        )
    } else {
        MyFAB(
            onClick,
            icon = imageVector
        )
    }
}
