/*
 * Turns raw playlist text into numbered song entries and saves them under the given name in a JSON
 * playlists file in the app's public folder. Each entry is resolved against the current drawer
 * items. A map that already holds the name is replaced by one holding only the new entries;
 * otherwise a new map is appended. After the write, it updates the playlist names, reloads all
 * playlists and stores the raw text.
 */
package unnamed

import java.io.File
import mg.dot.feufaro.data.PlaylistSongEntry
import mg.dot.feufaro.data.PlaylistsFile
import mg.dot.feufaro.ui.findMatchingSong
import mg.dot.feufaro.ui.parseRawTextToEntries
import mg.dot.feufaro.ui.parseVerses

internal suspend fun SharedScreenModel.savePlaylistEntries(rawText: String, playlistName: String) {
    try {
        val entriesList = ArrayList<PlaylistSongEntry>()
        
        var runningOrder = 0
        val entries = parseRawTextToEntries(rawText)
        for (entry in entries) {
            // Ids start at 1 and follow parse order, so the third entry gets id 3.
            runningOrder++
            val resolvedQuery = entry.query
            // A null verse parse gives an empty stanza list.
            val resolvedVerses = parseVerses(entry.verseStr)?.toList() ?: emptyList()
            
            // Songs not found in the drawer fall back to a bundled asset path
            val matchedDrawerItem = findMatchingSong(resolvedQuery, drawerItems.value)
            val resolvedPath = matchedDrawerItem?.path ?: "assets://$resolvedQuery.txt"
            
            entriesList.add(
                PlaylistSongEntry(
                    id = runningOrder,
                    chant = resolvedQuery,
                    path = resolvedPath,
                    stanzas = resolvedVerses
                )
            )
        }

        val publicDir = fileRepository.getAppPublicFolder()
        val playlistsFile = File(publicDir, playlistFilename)
        
        // A missing or blank file starts from an empty list instead of failing to decode.
        var existingPlaylists = if (playlistsFile.exists() && playlistsFile.readText().isNotBlank()) {
            jsonFormat.decodeFromString(PlaylistsFile.serializer(), playlistsFile.readText())
        } else {
            PlaylistsFile(emptyList())
        }

        // Reconstruct playlist map state
        val existingPlaylistsList = existingPlaylists.playlist.toMutableList()
        
        val alreadyExists = existingPlaylistsList.any { it.containsKey(playlistName) }
        val newPlaylistMap: List<Map<String, List<PlaylistSongEntry>>>
        
        if (alreadyExists) {
            newPlaylistMap = existingPlaylistsList.map { map ->
                if (map.containsKey(playlistName)) {
                    mapOf(playlistName to entriesList)
                } else {
                    map
                }
            }
        } else {
            newPlaylistMap = existingPlaylistsList + mapOf(playlistName to entriesList)
        }

        val updatedFile = PlaylistsFile(newPlaylistMap)
        playlistsFile.writeText(jsonFormat.encodeToString(PlaylistsFile.serializer(), updatedFile))

        // 1. Update the list of playlist names
        val currentPlaylistNames = mutableListOf<String>()
        // Names are collected in file order across every map.
        newPlaylistMap.forEach { currentPlaylistNames.addAll(it.keys) }
        playlistNames.value = currentPlaylistNames

        // 2. Refresh all playlists
        refreshAllPlaylists()

        // 3. Keep memory raw text updated
        currentPlaylistRawText.value = rawText
    } catch (e: Exception) {
        // Any failure is only printed, and the state updates after the failing step are skipped.
        e.printStackTrace()
    }
}
