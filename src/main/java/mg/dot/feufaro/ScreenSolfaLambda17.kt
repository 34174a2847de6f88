/*
 * Draws one Material icon: classId picks one of six icon pairs, and flag picks which icon of the
 * pair is shown and, in some branches, its tint and content description. The object is called like
 * a composable function, so each recomposition reads the same two fixed values.
 */
package mg.dot.feufaro

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Abc
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Code
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material.icons.filled.FavoriteBorder
import androidx.compose.material.icons.filled.Pause
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material.icons.filled.PlaylistAdd
import androidx.compose.material.icons.filled.PlaylistRemove
import androidx.compose.material.icons.filled.Search
import androidx.compose.material.icons.filled._123
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import mg.dot.feufaro.solfa.ColorPrefixB

/**
 * classId and flag are fixed at construction, so showing the other icon of a pair needs a new
 * instance with the opposite flag.
 */
internal class ScreenSolfaLambda17(private val classId: Int, private val flag: Boolean) {
    @Composable
    operator fun invoke() {
        // Only 0 to 4 have their own branch; any other value, negative or above 4, falls through
        // to the play/pause icon.
        when (classId) {
            // With flag true the filled heart takes the theme error colour and offers removal;
            // with false the outline heart uses the primary colour and offers adding.
            0 -> Icon(
                imageVector = if (flag) Icons.Filled.Favorite else Icons.Filled.FavoriteBorder,
                contentDescription = if (flag) "Retirer des favoris" else "Ajouter aux favoris",
                modifier = Modifier.size(20.dp),
                tint = if (flag) MaterialTheme.colorScheme.error else MaterialTheme.colorScheme.primary
            )
            1 -> Icon(
                imageVector = if (flag) Icons.Filled.PlaylistRemove else Icons.Filled.PlaylistAdd,
                contentDescription = if (flag) "Retirer de la playlist" else "Ajouter à la playlist",
                modifier = Modifier.size(20.dp),
                tint = if (flag) MaterialTheme.colorScheme.error else MaterialTheme.colorScheme.primary
            )
            // The description stays the same for both states, and no size modifier is given, so
            // this icon keeps its default size.
            2 -> Icon(
                imageVector = if (flag) Icons.Filled.Check else Icons.Filled.Code,
                contentDescription = "Mode édition",
                tint = if (flag) ColorPrefixB else Color.Gray
            )
            // Here the tint ignores flag; only the shape changes.
            3 -> Icon(
                imageVector = if (flag) Icons.Filled.Close else Icons.Filled.Search,
                contentDescription = "Search button",
                tint = MaterialTheme.colorScheme.onTertiary
            )
            4 -> Icon(
                imageVector = if (flag) Icons.Filled.Abc else Icons.Filled._123,
                contentDescription = "Icon to change ABC 123",
                modifier = Modifier.size(22.dp),
                tint = MaterialTheme.colorScheme.tertiary
            )
            else -> Icon(
                imageVector = if (flag) Icons.Filled.PlayArrow else Icons.Filled.Pause,
                contentDescription = "Play/Pause",
                tint = Color.White
            )
        }
    }
}
