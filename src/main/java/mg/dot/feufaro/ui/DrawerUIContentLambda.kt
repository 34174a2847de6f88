/*
 * Supplies two composable bodies driven by one open flag. The floating action button shows a close
 * icon while open and a search icon otherwise. The tooltip appears only while closed, with white
 * text on a green container, and reads its text from the shared annotated state.
 */
package mg.dot.feufaro.ui

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.PlainTooltip
import androidx.compose.material3.TooltipScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.AnnotatedString

@Composable
fun AnimatedVisibilityScope.animatedFabContent(
    onClick: () -> Unit,
    isOpen: Boolean
) {
    MyFAB(
        onClick = onClick,
        icon = if (isOpen) Icons.Filled.Close else Icons.Filled.Search
    )
}

@Composable
fun TooltipScope.tooltipContent(
    isOpen: Boolean,
    annotatedText: MutableState<AnnotatedString?>
) {
    // While open nothing is emitted, so the tooltip stays empty whenever the close icon shows.
    if (!isOpen) {
        PlainTooltip(
            contentColor = Color.White,
            containerColor = Color(0xFF34EB71),
        ) {
            tooltipText(annotatedText)
        }
    }
}
