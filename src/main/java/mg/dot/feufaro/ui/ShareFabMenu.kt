/*
 * Shows a share button with a row of action buttons that animates in above it while visible is
 * true. The variant picks the side: 0 anchors, slides and offsets the row toward the start edge,
 * and any other value toward the end edge. The variant and the three action callbacks go on to
 * ShareFabActions. The function never changes visible itself.
 */
package mg.dot.feufaro.ui

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.scaleIn
import androidx.compose.animation.scaleOut
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Share
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@Composable
fun AnimatedVisibilityScope.ShareFabMenu(
    visible: Boolean,
    onFabClick: () -> Unit,
    onAction: () -> Unit,
    onFirst: () -> Unit,
    onSecond: () -> Unit,
    variant: Int
) {
    // Variant 0 anchors the menu at the bottom start, any other variant at the bottom end
    val alignment = if (variant == 0) Alignment.BottomStart else Alignment.BottomEnd
    // The slide offset is the full width it, so variant 0 enters from and leaves toward the left
    // (-it) and the others the right, each combined with a fade and a scale.
    val enter = fadeIn() +
        (if (variant == 0) slideInHorizontally { -it } else slideInHorizontally { it }) +
        scaleIn()
    val exit = fadeOut() +
        (if (variant == 0) slideOutHorizontally { -it } else slideOutHorizontally { it }) +
        scaleOut()
    // A negative y lifts the row 60 dp (variant 0) or 65 dp above its box-aligned position, so it
    // clears the 55 dp share button.
    val offset = if (variant == 0) -60.dp else (-65).dp
    Box(
        Modifier.size(55.dp),
        alignment
    ) {
        // The row is placed in the box before the share button, so the button draws on top where
        // they overlap.
        AnimatedVisibility(
            visible = visible,
            Modifier
                .align(alignment)

                .offset(y = offset)
                // Unbounded, so the row of three buttons keeps its width beyond the 55 dp box.
                .wrapContentWidth(if (variant == 0) Alignment.Start else Alignment.End, unbounded = true),
            enter = enter,
            exit = exit
        ) {
            ShareFabActions(
                onAction,
                onFirst,
                onSecond,
                variant
            )
        }
        // Only variant 0 passes 55.dp as the second argument; the other variants keep MyFAB's
        // default for that parameter.
        if (variant == 0) {
            MyFAB(
                onFabClick,
                55.dp,
                Icons.Filled.Share
            )
        } else {
            MyFAB(
                onFabClick,
                icon = Icons.Filled.Share
            )
        }
    }
}
