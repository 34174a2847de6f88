/*
 * Renders one row of a drawer lazy list and picks one of two layouts from kind. When kind is 0,
 * the index reads from items and builds a NavigationDrawerItem. Its selection, playlist badge and
 * click handler all come from the item's path and the shared playlist state. Any other kind reads
 * from songs and builds a playlist song row that copes with a song that did not resolve. Clicks go
 * to separate helpers, which get the coroutine scope, screen models, drawer state and
 * onSongSelected callback held by this class.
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
import mg.dot.feufaro.data.PlaylistSongEntry
import mg.dot.feufaro.data.PlaylistSongUi
import mg.dot.feufaro.data.PlaylistUi
import mg.dot.feufaro.viewmodel.SolfaScreenModel
import unnamed.SharedScreenModel

/**
 * The nullable fields only need values for the branch that reads them: playlistsState and
 * favoriteState are dereferenced with !! when kind is 0, so passing null there throws.
 */
private class DrawerItemsLazyItem4(
    private val kind: Int,
    private val items: List<DrawerItem>,
    private val activePath: String,
    private val scope: CoroutineScope,
    private val sharedScreenModel: SharedScreenModel,
    private val playlistsState: MutableState<List<PlaylistUi>>?,
    private val favoriteState: MutableState<List<DrawerItem>>?,
    private val drawerState: DrawerState,
    private val solfaScreenModel: SolfaScreenModel,
    private val onSongSelected: (PlaylistSongEntry) -> Unit,
    private val songs: List<PlaylistSongUi>,
    private val playlist: PlaylistUi?,
    private val favoriteList: List<DrawerItem>?,
) {
    @Composable
    fun LazyItemScope.Content(index: Int) {
        // Only 0 selects the drawer item layout, and every other value, negative ones included,
        // takes the playlist song layout, so index must be valid for items or songs to match.
        if (kind == 0) {
        val item = items[index]
        val selected = item.path == activePath
        // Reading the state value during composition subscribes this row, so a change to the
        // playlists recomposes it.
        val playlists = playlistsState!!.value
        // True when any playlist holds a song whose entry path equals this item's path; for
        // example, if only the second of two playlists contains item.path, the result is still
        // true, and it goes to the badge helper.
        val inPlaylist = playlists.any { playlist -> playlist.songs.any { it.entry.path == item.path } }
        favoriteState!!.value.contains(item)
        NavigationDrawerItem(
            modifier = Modifier.padding(horizontal = 12.dp, vertical = 2.dp),

            label = {
                DrawerItemsLazyItem3(item)
            },
            selected = selected,
            onClick = {
                DrawerItemsLazyItem5(
                    scope,
                    sharedScreenModel,
                    solfaScreenModel,
                    item,
                    onSongSelected,
                    drawerState
                )
            },
            icon = {
                DrawerItemsLazyItem6()
            },


            badge = {
                DrawerItemsLazyItem(
                    scope,
                    sharedScreenModel,
                    item,
                    inPlaylist,
                )
            },

            shape = RoundedCornerShape(
                bottomStart = 5.dp,
                bottomEnd = 5.dp,
                topStart = 5.dp,
                topEnd = 5.dp
            ),
            colors = NavigationDrawerItemDefaults.colors(
                selectedContainerColor = MaterialTheme.colorScheme.primary.copy(alpha = 0.12f),
                selectedTextColor = MaterialTheme.colorScheme.primary
            )
        )
    } else {
        // A playlist song may have no resolved item; then the title falls back to the entry's
        // chant and the context to a fixed not-found text, and the row is marked not found and is
        // never selected.
        val ui = songs[index]
        val item = ui.item
        val entry = ui.entry
        DrawerPlaylistSongRow(
            title = item?.title ?: entry.chant,
            context = item?.contentTitle ?: "chant introuvable",
            selected = item != null && item.path == activePath,
            found = item != null,
            supportingStanzas = entry.stanzas.toSet(),
            onClick = {
                item?.let {
                    // This runs only when the item resolved, so clicking an unresolved song does
                    // nothing.
                    DrawerPlaylistSongClick(
                        item,
                        scope,
                        sharedScreenModel,
                        playlist,
                        favoriteList,
                        solfaScreenModel,
                        onSongSelected,
                        drawerState
                    )
                }
            }
        )
    }
    }
}
