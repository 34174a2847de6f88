/*
 * Imports a playlist from scanned text: it saves and selects the playlist under the given name,
 * resolves each entry against the drawer items, and passes the matched songs to startPlaylist.
 */
package unnamed

import mg.dot.feufaro.data.ActivePlaylistSong
import mg.dot.feufaro.ui.findMatchingSong
import mg.dot.feufaro.ui.parseRawTextToEntries
import mg.dot.feufaro.ui.parseVerses

suspend fun SharedScreenModel.loadPlaylistFromQrCode(
    playlistName: String,
    rawText: String
): Pair<Boolean, String?> {
    try {

        val alreadyExists = playlistNames.value.any { it.equals(playlistName, ignoreCase = true) }

        // A name that matches an existing playlist, ignoring case, returns (true, null) before
        // anything is saved.
        if (alreadyExists) {
            return Pair(true, null)
        }

        this.savePlaylist(playlistName, rawText)
        this.selectPlaylist(playlistName)

        val entries = parseRawTextToEntries(rawText)

        // Entries with no matching song are dropped, stanza numbers are sorted, and an unparseable
        // verse string gives an empty list.
        val songs = entries.mapNotNull { entry ->
            val song = findMatchingSong(entry.query, drawerItems.value)
            song?.let {
                ActivePlaylistSong(
                    path = it.path,
                    stanzas = parseVerses(entry.verseStr)?.sorted().orEmpty()
                )
            }
        }

        // Important : return du résultat de startPlaylist
        val result = startPlaylist(songs)

        return Pair(false, result)

    } catch (e: Exception) {
        e.printStackTrace()
        // Any failure also reports false, like a successful import, but with a null result.
        return Pair(false, null)
    }
}
