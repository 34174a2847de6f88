/*
 * Removes every entry with the given path from the named playlist in the playlists file, rewrites
 * the file, refreshes the model's playlists and then selects that playlist. A missing folder or
 * file ends the call with no change, and a read, decode or write failure is printed and skips the
 * selection.
 */
package unnamed

import java.io.File

import mg.dot.feufaro.data.PlaylistsFile

class RemoveSongFromPlaylist(
    private val model: SharedScreenModel,
    private val playlistName: String,
    private val path: String,
) {
    suspend operator fun invoke() {
        val folder = try { model.fileRepository.getAppPublicFolder() } catch (e: Exception) { e.printStackTrace(); return }
        try {
            val file = File(folder, model.playlistFilename)
            if (!file.exists()) return
            val current = model.jsonFormat.decodeFromString(PlaylistsFile.serializer(), file.readText())
            val updated = current.playlist.map {
                // Only maps that already hold the name are changed, so the name is never added to
                // other maps.
                if (it.containsKey(playlistName)) {
                    // Adding the pair replaces that key's list and leaves the map's other
                    // playlists as they were.
                    it + (playlistName to (it[playlistName] ?: emptyList()).filter { e -> e.path != path })
                } else it
            }
            file.writeText(model.jsonFormat.encodeToString(PlaylistsFile.serializer(), PlaylistsFile(updated)))
            // The refresh comes after the write, so it reads the updated file.
            model.refreshAllPlaylists()
        } catch (e: Exception) { e.printStackTrace(); return }
        try { model.selectPlaylist(playlistName) } catch (e: Exception) { e.printStackTrace() }
    }
}
