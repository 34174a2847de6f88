/*
 * Reloads the playlists file from the app's public folder into model._playlistsRaw, turning each
 * decoded map into one PlaylistWithSongs per key.
 */
package unnamed

import java.io.File

import mg.dot.feufaro.data.PlaylistWithSongs
import mg.dot.feufaro.data.PlaylistsFile

class RefreshAllPlaylists(
    private val model: SharedScreenModel
) {
    suspend operator fun invoke() {
        // If the folder can't be obtained, the function returns and the current value stays as it
        // is.
        val folder = try { model.fileRepository.getAppPublicFolder() } catch (e: Exception) { e.printStackTrace(); return }
        try {
            val file = File(folder, model.playlistFilename)
            // A missing or blank file clears the list instead of failing to decode.
            if (!file.exists() || file.readText().isBlank()) {
                model._playlistsRaw.value = emptyList()
                return
            }
            val decoded = model.jsonFormat.decodeFromString(PlaylistsFile.serializer(), file.readText()).playlist
            // Example: [{A:…, B:…}, {C:…}] gives three entries, A, B and C, in that order; a
            // decode failure keeps the previous value.
            model._playlistsRaw.value = decoded.flatMap { it.map { p -> PlaylistWithSongs(p.key, p.value) } }
        } catch (e: Exception) { e.printStackTrace() }
    }
}
