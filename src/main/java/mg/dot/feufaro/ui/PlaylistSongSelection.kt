/*
 * Acts as a no-argument click handler for a playlist entry in the drawer. When a drawer item is
 * present, it selects the playlist by name and starts it with the active songs. It then closes the
 * drawer, resets the shared model and loads the item's file into the solfa model, all inside one
 * coroutine.
 */
package mg.dot.feufaro.ui

import androidx.compose.material3.DrawerState

import java.util.ArrayList

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

import mg.dot.feufaro.data.ActivePlaylistSong
import mg.dot.feufaro.data.DrawerItem
import mg.dot.feufaro.data.PlaylistUi
import mg.dot.feufaro.viewmodel.SolfaScreenModel

import unnamed.SharedScreenModel

class PlaylistSongSelection(
    val di: DrawerItem?,
    private val scope: CoroutineScope,
    private val sharedScreenModel: SharedScreenModel,
    private val pl: PlaylistUi,
    private val activeSongs: List<ActivePlaylistSong>,
    private val solfaScreenModel: SolfaScreenModel,
    private val drawerState: DrawerState,
) : () -> Unit {
    override fun invoke() {
        // When di is null, invoking the handler does nothing.
        di?.let {
            scope.launch {
                sharedScreenModel.selectPlaylist(pl.name)

                sharedScreenModel.startPlaylist(activeSongs)

                // The close runs in a child coroutine, so the reset and the file load below do not
                // wait for the drawer animation.
                scope.launch {
                    drawerState.close()
                }
                sharedScreenModel.reset()
                // Load the selected drawer item's file
                val path = it.path

                solfaScreenModel.loadFromFile(path)
            }
        }

    }
}
