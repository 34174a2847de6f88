/*
 * Adds the song through addSongToPlaylist when currentlyInPlaylist is false, otherwise removes it
 * from the selected playlist, then writes a French status message into playlistMessage. Removal
 * runs on the IO dispatcher; adding runs on the caller's context.
 */
package mg.dot.feufaro

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import unnamed.addSongToPlaylist
import unnamed.SharedScreenModel

internal suspend fun togglePlaylist(
  currentlyInPlaylist: Boolean,
  screenModel: SharedScreenModel,
  songFilePath: String,
  selectedPlaylist: androidx.compose.runtime.MutableState<String>,
  playlistMessage: androidx.compose.runtime.MutableState<String>,
  songTitle: androidx.compose.runtime.MutableState<String>,
) {
  if (!currentlyInPlaylist) {
    // Add current song to the playlist (reports whether it was already present)
    val result = screenModel.addSongToPlaylist(songTitle.value, songFilePath)
    // A null result means the add failed. alreadyPresent separates a duplicate from a fresh add,
    // and both cases name result.playlistName rather than selectedPlaylist.
    playlistMessage.value = when {
      result == null -> "Erreur : ajout impossible"
      result.alreadyPresent -> "Déjà dans « ${result.playlistName} »"
      else -> "Ajouté à « ${result.playlistName} »"
    }
  } else {
    // Remove current song from selected playlist
    withContext(Dispatchers.IO) {
      screenModel.removeSongFromPlaylist(selectedPlaylist.value, songFilePath)
    }
    // Set only after the IO block returns, back on the caller's context.
    playlistMessage.value = "Retiré de « ${selectedPlaylist.value} »"
  }
}
