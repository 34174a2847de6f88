/*
 * Hosts a PlaylistEditor in a vertically scrolling column and turns its callbacks into writes on
 * caller-owned MutableState. Move, remove and add pass the current rows and a song id to a helper
 * and store its result in rowsState. The song action rebuilds selectionState from the current
 * rows.
 */
package mg.dot.feufaro.ui

import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@Composable
internal fun ScrollablePlaylistEditor(
    titleState: MutableState<String>,
    scrollState: ScrollState,
    rowsState: MutableState<List<PlaylistRowUi>>,
    selectionState: MutableState<List<PlaylistRowUi>>,
    selectedIndex: Int,
    onClose: () -> Unit,
) {
    // The padding and spacing are fixed, and scrollState comes from the caller, which therefore
    // controls the scroll position.
    Column(
        modifier = Modifier.fillMaxWidth().padding(end = 11.dp).verticalScroll(scrollState),
        verticalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        // The editor is always disabled here, and onAddSong drops its Int argument, so an added
        // song reaches applyAddToPlaylist with only its id.
        PlaylistEditor(
            enabled = false,
            title = titleState.value,
            onTitleChange = { newTitle -> titleState.value = newTitle },
            songs = rowsState.value,
            selectedIndex = selectedIndex,
            selection = selectionState.value,
            onMoveSong = { songId, direction -> rowsState.value = movePlaylistSongRow(rowsState.value, songId, direction) },
            onRemoveSong = { songId -> rowsState.value = removePlaylistSongRow(rowsState.value, songId) },
            onAddSong = { songId, _ -> rowsState.value = applyAddToPlaylist(rowsState.value, songId) },
            onSongAction = { songId -> selectionState.value = applyPlaylistSelection(rowsState.value, songId) },
            onClose = onClose,
        )
    }
}
