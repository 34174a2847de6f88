/*
 * Forwards the playlists, current id, callbacks and modifier to PlaylistSidebar unchanged; unlike
 * in the selector, deletion here receives a Long id.
 */
package mg.dot.feufaro.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

@Composable
private fun PlaylistSidebarContent(
    playlists: List<PlaylistRowUi>,
    currentPlaylistId: String,
    onSelectPlaylist: (Long) -> Unit,
    onCreatePlaylist: () -> Unit,
    onDeletePlaylist: (Long) -> Unit,
    modifier: Modifier,
) {
    PlaylistSidebar(
        playlists = playlists,
        currentPlaylistId = currentPlaylistId,
        onSelectPlaylist = onSelectPlaylist,
        onCreatePlaylist = onCreatePlaylist,
        onDeletePlaylist = onDeletePlaylist,
        modifier = modifier,
    )
}
