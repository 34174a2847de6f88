/*
 * Removes every playlist map that contains the given name from the JSON playlists file, rewrites
 * the file and collapses that name. If no playlists remain, it clears names, selection and raw
 * text; otherwise it reloads the playlists.
 */
package unnamed

import java.io.File
import kotlin.coroutines.cancellation.CancellationException
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import mg.dot.feufaro.data.PlaylistsFile

suspend fun SharedScreenModel.deletePlaylist(playlistName: String) {
    try {
        val publicFolder = fileRepository.getAppPublicFolder()
        val file = File(publicFolder, playlistFilename)
        // With no file or a blank file, there is nothing to delete and no state changes.
        if (!file.exists() || file.readText().isBlank()) return
        val fileData = jsonFormat.decodeFromString<PlaylistsFile>(file.readText())

        // The whole map is dropped, so other names stored in it are removed too.
        val updatedPlaylistList = fileData.playlist.filter { !it.containsKey(playlistName) }

        val updatedFile = PlaylistsFile(updatedPlaylistList)
        file.writeText(jsonFormat.encodeToString(updatedFile))

        expandedPlaylistNames.value -= playlistName

        if (updatedPlaylistList.isEmpty()) {
            playlistNames.value = emptyList()
            selectedPlaylist.value = ""
            currentPlaylistRawText.value = ""
            refreshAllPlaylists()
        } else {
            loadPlaylists()
        }
    } catch (e: Exception) {
        // Cancellation is rethrown so the coroutine can still stop; other errors are only printed.
        if (e is CancellationException) throw e
        e.printStackTrace()
    }
}
