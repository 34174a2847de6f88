/*
 * Emits one lazy-list item per playlist row, each drawn by PlaylistRowLayout; only song rows can
 * set the playing and unavailable flags, and other row types show neither.
 */
package mg.dot.feufaro.ui

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.platform.SoftwareKeyboardController

private fun LazyListScope.PlaylistLazyRowContent(
    songs: List<PlaylistRowUi>,
    onSelect: (Long) -> Unit,
    keyboardController: SoftwareKeyboardController?,
    focusRequester: FocusRequester,
    deletedSong: MutableState<PlaylistDeletedSong?>,
) {
    items(songs) { song ->
        val isPlaying = song is PlaylistSongRow && song.isPlaying
        // A click first clears the pending deleted song, hides the soft keyboard if there is one
        // and moves focus to the requester, and only then reports the row id.
        PlaylistRowLayout(
            title = song.title,
            isPlaying = isPlaying,
            canIncrement = song is PlaylistSongRow && !song.available,
            onClick = {
                deletedSong.value = null
                keyboardController?.hide()
                focusRequester.requestFocus()
                onSelect(song.id)
            }
        )
    }
}
