/*
 * Draws the leading part of a search result row, chosen by the songType argument rather than by
 * searchRes itself. Song files show their title, and playlists show contentTitle cut to one line.
 * Drawer items show only an icon picked from the path prefix.
 */
package mg.dot.feufaro.ui

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowDropDownCircle
import androidx.compose.material.icons.filled.Folder
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import mg.dot.feufaro.data.DrawerItem

@Composable
internal fun SearchResultContent(songType : SongType, searchRes : DrawerItem) {
    when (songType) {
        SongType.SONGFILE -> Text(searchRes.title)
        SongType.PLAYLIST -> Text(
            text = searchRes.contentTitle,
            maxLines = 1,
        )

        SongType.DRAWER -> {
            val icon =
                if ( searchRes.path.startsWith("assets://") ) Icons.Filled.ArrowDropDownCircle
                else Icons.Filled.Folder
            Icon(
                imageVector = icon,
                contentDescription = "Prefixe icon resultats search",
                modifier = Modifier.size(24.dp),
            )
        }
    }
}
