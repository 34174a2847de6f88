package mg.dot.feufaro.ui

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material.icons.filled.QrCode2
import androidx.compose.material3.DrawerState
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.NavigationDrawerItem
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import mg.dot.feufaro.data.ActivePlaylistSong
import mg.dot.feufaro.data.PlaylistUi
import mg.dot.feufaro.viewmodel.SolfaScreenModel
import unnamed.SharedScreenModel

/** The playlist dialog with its actions, as MainScreenDrawerContent calls it. */
@Composable
fun PlaylistDialogHost(
    sharedScreenModel: SharedScreenModel,
    solfaScreenModel: SolfaScreenModel,
    drawerState: DrawerState,
    showPlaylistDialog: MutableState<Boolean>,
) {
    val scope = rememberCoroutineScope()
    LaunchedEffect(Unit) { PlaylistsEffect(sharedScreenModel, null)(this) }
    val playlistNames = sharedScreenModel.playlistNames.collectAsState()
    val selectedPlaylist = sharedScreenModel.selectedPlaylist.collectAsState()
    val rawText = sharedScreenModel.currentPlaylistRawText.collectAsState()
    val playlistItems = sharedScreenModel.drawerItems.collectAsState()
    if (showPlaylistDialog.value) {
        PlaylistDialog(
            playlistNames.value,
            selectedPlaylist.value,
            remember(scope, sharedScreenModel) { PlaylistNameAction(scope, sharedScreenModel, 2) },
            remember(scope, sharedScreenModel) { PlaylistNameAction(scope, sharedScreenModel, 3) },
            remember(scope, sharedScreenModel) { PlaylistPairAction(0, scope, sharedScreenModel) },
            remember(scope, sharedScreenModel) { PlaylistNameAction(scope, sharedScreenModel, 4) },
            rawText.value,
            playlistItems.value,
            remember { QrDisplayAction(21) },
            remember(scope, sharedScreenModel, selectedPlaylist) {
                PlaylistStateAction(scope, sharedScreenModel, selectedPlaylist, showPlaylistDialog, 3)
            },
            remember(scope, sharedScreenModel, selectedPlaylist, playlistItems, solfaScreenModel) {
                PlaylistSongAction(scope, sharedScreenModel, solfaScreenModel, selectedPlaylist, playlistItems, showPlaylistDialog)
            },
            remember(scope, sharedScreenModel, selectedPlaylist, drawerState) {
                PlaylistStateAction(scope, sharedScreenModel, drawerState, selectedPlaylist, 2)
            },
            { showPlaylistDialog.value = false }
        )
    }
}

/**
 * The drawer's playlists: a header, one row per playlist (tap expands its songs, the play button
 * starts it from its first song), and under an expanded one its songs, each starting the playlist there.
 */
fun LazyListScope.drawerPlaylistsSection(
    playlists: List<PlaylistUi>,
    expanded: Set<String>,
    scope: CoroutineScope,
    sharedScreenModel: SharedScreenModel,
    solfaScreenModel: SolfaScreenModel,
    drawerState: DrawerState,
) {
    item { Text("Playlists", style = MaterialTheme.typography.titleSmall, modifier = Modifier.padding(16.dp, 8.dp)) }
    playlists.forEach { playlist ->
        val activeSongs = playlist.songs.mapNotNull { song -> song.item?.let { ActivePlaylistSong(it.path, song.entry.stanzas) } }
        item(key = "pls_${playlist.name}") {
            NavigationDrawerItem(
                label = { Text(playlist.name) },
                selected = false,
                onClick = DrawerUIActionLambda(sharedScreenModel, playlist, scope),
                badge = {
                  Row {
                    IconButton(onClick = { scope.launch { selectAndShowPlaylistQr(sharedScreenModel, playlist, drawerState) } }) {
                        Icon(Icons.Filled.QrCode2, "Partager la playlist ${playlist.name}")
                    }
                    IconButton(onClick = {
                        scope.launch {
                            StartPlaylistAction(sharedScreenModel, playlist, activeSongs, scope, solfaScreenModel, drawerState)(this)
                        }
                    }) { Icon(Icons.Filled.PlayArrow, "Lancer ${playlist.name}") }
                  }
                }
            )
        }
        if (playlist.name in expanded) {
            items(playlist.songs.size, key = { "pls_${playlist.name}_$it" }) { index ->
                val song = playlist.songs[index]
                NavigationDrawerItem(
                    label = { Text(song.item?.title ?: song.entry.chant, style = MaterialTheme.typography.bodySmall) },
                    selected = false,
                    onClick = PlaylistSongSelection(song.item, scope, sharedScreenModel, playlist, activeSongs, solfaScreenModel, drawerState),
                    modifier = Modifier.padding(start = 24.dp)
                )
            }
        }
    }
}
