/*
 * Passes the playlist rows, the current playlist id and the five selector actions straight to
 * PlaylistSelector; create, edit, delete and clear take no argument, so they carry no playlist id.
 */
package mg.dot.feufaro.ui

import androidx.compose.runtime.Composable

@Composable
private fun PlaylistSelectorContent(
    playlists: List<PlaylistRowUi>,
    currentPlaylistId: String,
    onSelectPlaylist: (Long) -> Unit,
    onCreatePlaylist: () -> Unit,
    onEditPlaylist: () -> Unit,
    onDeletePlaylist: () -> Unit,
    onClearPlaylist: () -> Unit,
) {
    PlaylistSelector(
        playlists = playlists,
        currentPlaylistId = currentPlaylistId,
        onSelectPlaylist = onSelectPlaylist,
        onCreatePlaylist = onCreatePlaylist,
        onEditPlaylist = onEditPlaylist,
        onDeletePlaylist = onDeletePlaylist,
        onClearPlaylist = onClearPlaylist,
    )
}
