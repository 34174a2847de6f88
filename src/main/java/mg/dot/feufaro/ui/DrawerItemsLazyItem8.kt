/*
 * Renders one drawer row from items by index, with secondary colour styling and the badge's
 * isSecond variant. The row is selected when its path equals activePath. Its badge is told whether
 * any playlist in playlistsState contains that path, and clicks go to a helper along with the
 * scope, screen models, item, callback and drawer state. An item with an empty path gives no
 * visible row.
 */
package mg.dot.feufaro.ui

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.DrawerState
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.NavigationDrawerItem
import androidx.compose.material3.NavigationDrawerItemDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.CoroutineScope
import mg.dot.feufaro.data.DrawerItem
import mg.dot.feufaro.data.PlaylistUi
import mg.dot.feufaro.viewmodel.SolfaScreenModel
import unnamed.SharedScreenModel

private class DrawerItemsLazyItem8(
    private val items: List<DrawerItem>,
    private val activePath: String,
    private val scope: CoroutineScope,
    private val drawerState: DrawerState,
    private val sharedScreenModel: SharedScreenModel,
    private val solfaScreenModel: SolfaScreenModel,
    private val onSongSelected: (Any) -> Unit,
    private val playlistsState: MutableState<List<PlaylistUi>>,
) {
    @Composable
    fun LazyItemScope.Content(index: Int) {
        // index must lie within items, or the lookup throws.
        val item = items[index]

        val selected = item.path == activePath
        // Reading playlistsState.value here subscribes the row, so editing a playlist recomposes
        // it.
        val playlists = playlistsState.value
        // This value reports playlist membership rather than favourites: an item whose path
        // appears among any playlist's song entries gives true.
        val favorite = playlists.any { playlist -> playlist.songs.any { it.entry.path == item.path } }
        // An item with an empty path still takes its index in the lazy list but emits no content,
        // so it shows as no row at all.
        if(item.path!= ""){
        NavigationDrawerItem(
            modifier = Modifier.padding(horizontal = 12.dp, vertical = 2.dp),
            label = {
                DrawerItemsLazyItem7(
                    item
                )
            },
            selected = selected,
            onClick = {
              DrawerItemsLazyItem9(
                  scope,
                  sharedScreenModel,
                  solfaScreenModel,
                  item,
                  onSongSelected,
                  drawerState
              )
            },
            icon = {
                ThemeLambdaIconSecond()
            },
            badge = {
                DrawerItemsLazyItem(
                    scope,
                    sharedScreenModel,
                    item,
                    favorite,
                    isSecond = true
                )
            },
            shape = RoundedCornerShape(
                bottomStart = 5.dp,
                bottomEnd = 5.dp,
                topStart = 5.dp,
                topEnd = 5.dp
            ),
            colors = NavigationDrawerItemDefaults.colors(
                selectedContainerColor = MaterialTheme.colorScheme.secondary.copy(alpha = 0.5f),
                selectedTextColor = MaterialTheme.colorScheme.onSecondary
            )
        )
       }
    }
}
