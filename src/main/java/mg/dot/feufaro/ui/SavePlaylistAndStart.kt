/*
 * Saves the edited playlist text, selects that playlist, and maps each parsed entry to a matching
 * drawer item's path with its verse numbers sorted.
 */
package mg.dot.feufaro.ui

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import mg.dot.feufaro.data.ActivePlaylistSong
import mg.dot.feufaro.data.DrawerItem
import mg.dot.feufaro.viewmodel.SolfaScreenModel
import unnamed.SharedScreenModel

internal suspend fun savePlaylistAndStart(
    sharedScreenModel: SharedScreenModel,
    updatedRawText: String,
    solfaScreenModel: SolfaScreenModel,
    selectedPlaylist: State<String>,
    items: State<List<DrawerItem>>,
    showPlaylistDialog: MutableState<Boolean>
) {

    val selected = selectedPlaylist.value
    sharedScreenModel.savePlaylist(selected, updatedRawText)
    sharedScreenModel.selectPlaylist(selectedPlaylist.value)

    val parsedLines = parseRawTextToEntries(updatedRawText)

    // Entries with no matching item are dropped, and unparsable verse text becomes an empty verse
    // list.
    val songs = parsedLines.mapNotNull { entry ->
        val matched = findMatchingSong(entry.query, items.value)
        matched?.let {
            val versesCheck = parseVerses(entry.verseStr)
                    ?.sorted()
                    ?: emptyList()
            ActivePlaylistSong(it.path, versesCheck)
        }
    }

    // The dialog below closes whether or not a first song comes back.
    val initialSong = sharedScreenModel.startPlaylist(songs)

    showPlaylistDialog.value = false

    // Only when startPlaylist returns a song is the shared model reset and that song loaded into
    // the solfa model.
    initialSong?.let {
        sharedScreenModel.reset();
        solfaScreenModel.loadFromFile(initialSong);
    }

}
