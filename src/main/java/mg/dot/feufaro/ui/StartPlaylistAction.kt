/*
 * Starts a playlist from the drawer. It selects the playlist by name, asks startPlaylist for a
 * path from activeSongs and, if one comes back, closes the drawer, resets the shared model and
 * loads that file. The drawer close runs in the stored scope, not in p1.
 */
package mg.dot.feufaro.ui

import androidx.compose.material3.DrawerState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import mg.dot.feufaro.data.ActivePlaylistSong
import mg.dot.feufaro.data.PlaylistUi
import mg.dot.feufaro.viewmodel.SolfaScreenModel
import unnamed.SharedScreenModel

class StartPlaylistAction(
    private val sharedScreenModel: SharedScreenModel,
    private val playlist: PlaylistUi,
    private val activeSongs: List<ActivePlaylistSong>,
    private val scope: CoroutineScope,
    private val solfaScreenModel: SolfaScreenModel,
    private val drawerState: DrawerState,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(p1: CoroutineScope) {
        val path =
            with(sharedScreenModel) {
                selectPlaylist(this@StartPlaylistAction.playlist.name)
                val pathToPlay = startPlaylist(activeSongs)
                pathToPlay
            }
        // A null path leaves the drawer open, and nothing is reset or loaded.
        if (path != null) {
            scope.launch {
                drawerState.close()
            }
            sharedScreenModel.reset()
            solfaScreenModel.loadFromFile(path)
        }
    }
}
