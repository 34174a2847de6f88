/*
 * Turns a search result into a click handler chosen by its source type. Song-file results clear
 * the shared search text, reset shared state, load the file into the solfa model and pass a fixed
 * .mid name to loadNewSong. Playlist results add the song to a playlist inside a coroutine. Drawer
 * results either launch the drawer action for folders or set the overlay flag. Nothing runs until
 * the returned lambda is invoked.
 */
package mg.dot.feufaro.ui

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import mg.dot.feufaro.data.DrawerItem
import mg.dot.feufaro.viewmodel.SolfaScreenModel
import unnamed.SharedScreenModel

private fun searchOverlayAction( searchRes : DrawerItem, showSearchOverlay : MutableState<Boolean>,
                                 viewModel : SolfaScreenModel, coroutineScope: CoroutineScope,
                                 sharedScreenModel : SharedScreenModel
) : () -> Unit {

    // As an expression, this when must cover every SongType, so a new type needs its own branch
    // here.
    return when (searchRes.typeSource) {
        SongType.SONGFILE -> {
            {
                sharedScreenModel.updateSearchTxt("")
                sharedScreenModel.reset()
                viewModel.loadFromFile(searchRes.path)
                sharedScreenModel.loadNewSong("whawyd3.mid")
            }
        }

        SongType.PLAYLIST -> {
            {
                coroutineScope.launch {
                    sharedScreenModel.addSongToPlaylist(songTitle = searchRes.title, songArtist = searchRes.path)
                }
            }
        }

        SongType.DRAWER ->
            {
                fun action() { coroutineScope.launch { simpleDrawerSongAction( sharedScreenModel, searchRes ) }}

                fun setShowSearchOverlay() { showSearchOverlay.value = true }

                {
                    // Folders start the drawer action asynchronously, while other drawer items
                    // only set showSearchOverlay to true.
                    if (searchRes.isFolder) action()
                    else setShowSearchOverlay()
                }
            }
    }
}
