/*
 * Hands every editor value and callback to PlaylistEditor unchanged under the same names, so the
 * caller owns all state and handlers.
 */
package mg.dot.feufaro.ui

import androidx.compose.runtime.Composable

@Composable
private fun PlaylistEditorContent(
    enabled: Boolean,
    title: String,
    onTitleChange: (String) -> Unit,
    songs: List<PlaylistRowUi>,
    selectedIndex: Int,
    selection: List<PlaylistRowUi>,
    onMoveSong: (Long, Int) -> Unit,
    onRemoveSong: (Long) -> Unit,
    onAddSong: (Long, Int) -> Unit,
    onSongAction: (Long) -> Unit,
    onClose: () -> Unit,
) {
    // Named arguments keep the mapping one to one, so a new PlaylistEditor parameter needs a
    // matching one here.
    PlaylistEditor(
        enabled = enabled,
        title = title,
        onTitleChange = onTitleChange,
        songs = songs,
        selectedIndex = selectedIndex,
        selection = selection,
        onMoveSong = onMoveSong,
        onRemoveSong = onRemoveSong,
        onAddSong = onAddSong,
        onSongAction = onSongAction,
        onClose = onClose,
    )
}
