/*
 * Maps a numeric id to one Material icon with its label, size and tint, where onPlaylist picks
 * between two colours.
 */
package mg.dot.feufaro.ui

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.PlaylistAdd
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material.icons.filled.PlaylistAddCircle
import androidx.compose.material.icons.filled.StarRate
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

class SearchItemIcon(
    private val classId: Int,
    private val onPlaylist: Boolean
) {
    @Composable
    operator fun invoke() {
        // Ids 0, 2 and 3 are light grey when onPlaylist is false and a fixed ARGB colour when it
        // is true; id 0 keeps the default icon size, while 2 and 3 are 18 dp. Any other id, such
        // as 4, shows a star with the sense reversed: the background colour when onPlaylist is
        // true and tertiary when it is false.
        when (classId) {
            0 -> Icon(Icons.AutoMirrored.Default.PlaylistAdd,
                contentDescription = "Ajouter à la playlist",
                tint = if(!onPlaylist){ Color.LightGray} else {Color(0xFFFFD700)})
            // The edit icon is drawn at 14 dp and takes both of its tints from the theme, so it
            // follows the current colour scheme.
            1 -> Icon(Icons.Default.Edit, "Renommer", modifier = Modifier.size(14.dp),
                tint = if(!onPlaylist){MaterialTheme.colorScheme.onSurfaceVariant}else{MaterialTheme.colorScheme.onPrimaryContainer})
            2 -> Icon(Icons.Default.PlaylistAddCircle, "Btn add playlist drawer intern", Modifier.size(18.dp),
                tint= if(!onPlaylist){ Color.LightGray} else {Color(0xFFFFD700)})
            3 -> Icon(Icons.Default.PlaylistAddCircle, "Btn add playlist drawer perso", Modifier.size(18.dp),
                tint = if(!onPlaylist){ Color.LightGray} else {Color(0xFFFFD700)})
            else -> Icon(
                Icons.Filled.StarRate,
                contentDescription = "Btn add favorite",
                tint = if(onPlaylist){MaterialTheme.colorScheme.background}else{MaterialTheme.colorScheme.tertiary}
            )
        }
    }

}
