/*
 * Appends a song path to the selected playlist in the JSON playlists file, starting from an empty
 * list or a new playlist when needed. It then rewrites the file and refreshes the model's names,
 * selection and playlists. It returns null on any exception, including coroutine cancellation.
 */
package unnamed

import java.io.File
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import mg.dot.feufaro.data.PlaylistSongEntry
import mg.dot.feufaro.data.PlaylistsFile

suspend fun SharedScreenModel.addSongToPlaylist(songTitle: String, path: String): AddToPlaylistResult? {
    return try {
        val file = File(fileRepository.getAppPublicFolder(), playlistFilename)
        // A missing or blank file is treated as having no playlists.
        val fileData = if (file.exists() && file.readText().isNotBlank()) {
            jsonFormat.decodeFromString<PlaylistsFile>(file.readText())
        } else {
            PlaylistsFile(playlist = emptyList())
        }

        // Without a selection, use the first existing playlist or a default name
        val activeName = selectedPlaylist.value.ifBlank {
            fileData.playlist.firstNotNullOfOrNull { it.keys.firstOrNull() } ?: "Ma playlist"
        }
        val targetIndex = fileData.playlist.indexOfFirst { it.containsKey(activeName) }
        val targetList = fileData.playlist.getOrNull(targetIndex)?.get(activeName) ?: emptyList()

        // Duplicates are matched by path only, and the file is not rewritten in that case.
        if (targetList.any { it.path == path }) return AddToPlaylistResult(activeName, alreadyPresent = true)

        val finalLabel = drawerItems.value.find { it.path == path }?.title ?: songTitle
        // The first argument is a 1-based position, so a list of 3 entries gives the new entry 4.
        val updatedList = targetList + PlaylistSongEntry(targetList.size + 1, finalLabel, path, emptyList())
        // This single-key map replaces the whole map at targetIndex, so any other names in that
        // map are dropped.
        val updatedMap = mapOf(activeName to updatedList)

        val updatedPlaylistList = fileData.playlist.toMutableList()
        // An index of -1 means the name is new, so its map is appended at the end.
        if (targetIndex >= 0) updatedPlaylistList[targetIndex] = updatedMap else updatedPlaylistList.add(updatedMap)

        file.writeText(jsonFormat.encodeToString(PlaylistsFile(playlist = updatedPlaylistList)))

        playlistNames.value = updatedPlaylistList.flatMap { it.keys }
        selectPlaylist(activeName)
        refreshAllPlaylists()

        AddToPlaylistResult(activeName, alreadyPresent = false)
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }
}
