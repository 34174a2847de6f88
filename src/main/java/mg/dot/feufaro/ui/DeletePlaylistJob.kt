package mg.dot.feufaro.ui

import cafe.adriel.voyager.core.model.screenModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import unnamed.SharedScreenModel

/** Launches a coroutine to delete a playlist asynchronously. */
fun deletePlaylistJob(
    sharedScreenModel: SharedScreenModel,
    playlistName: String
) {
    // Returns before the delete finishes. The job lives in screenModelScope and is cancelled with
    // it.
    sharedScreenModel.screenModelScope.launch(Dispatchers.IO) {
        // Runs the delete operation on the IO dispatcher
        deletePlaylistBlock(sharedScreenModel, playlistName)
    }
}

/** Deletes the playlist and its songs from playlists.json. */
private suspend fun deletePlaylistBlock(sharedScreenModel: SharedScreenModel, playlistName: String) {
    sharedScreenModel.deletePlaylistAndContents(playlistName)
}
