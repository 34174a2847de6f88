/*
 * Draws the layer that shows behind a row while it is swiped to dismiss. Both the color and the
 * heart icon come from isFavorite: gray with an outlined heart for favorites, the theme's tertiary
 * color with a filled heart otherwise. The heart grows once the swipe passes a small threshold and
 * sits on the side where the swipe starts.
 */
package mg.dot.feufaro.ui

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material.icons.filled.FavoriteBorder
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.SwipeToDismissBoxState
import androidx.compose.material3.SwipeToDismissBoxValue
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.scale
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.unit.dp

@Composable
internal fun RowScope.SwipeBackground(isFavorite : Boolean, dismissState: SwipeToDismissBoxState) {
    val color = if (isFavorite) Color.Gray
        else MaterialTheme.colorScheme.tertiary
    // The scale animates toward 1.2 once progress exceeds 0.1 and back toward 0.8 below it, for
    // example 0.8 at a progress of 0.05 and 1.2 at 0.3.
    val scale by animateFloatAsState(if(dismissState.progress > 0.1f) 1.2f else 0.8f, label = "iconScale")
    val alignment = when (dismissState.dismissDirection) {
        SwipeToDismissBoxValue.StartToEnd -> Alignment.CenterStart
        SwipeToDismissBoxValue.EndToStart -> Alignment.CenterEnd
        // A settled row aligns the icon to the end, the same as an end-to-start swipe, so only a
        // start-to-end swipe moves it left.
        SwipeToDismissBoxValue.Settled -> Alignment.CenterEnd
    }
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background( color = color, shape = RectangleShape)
            .padding(horizontal = 20.dp),
        contentAlignment = alignment
    ) {
        // The heart is tinted with onSecondary whichever background color is drawn behind it.
        Icon(
            imageVector = (if(isFavorite) Icons.Filled.FavoriteBorder else Icons.Filled.Favorite),
            contentDescription = "favoris",
            modifier = Modifier.scale(scale),
            tint = MaterialTheme.colorScheme.onSecondary
        )
    }
}
