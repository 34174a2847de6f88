/*
 * Runs as a suspending action that selects the playlist named by playlist.name in the shared
 * screen model, and ignores p1.
 */
package mg.dot.feufaro.ui

import kotlinx.coroutines.CoroutineScope
import mg.dot.feufaro.data.PlaylistUi
import unnamed.SharedScreenModel

class SelectPlaylistAction(
    private val sharedScreenModel: SharedScreenModel,
    private val playlist: PlaylistUi,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(p1: CoroutineScope) {
        sharedScreenModel.selectPlaylist(playlist.name)
    }
}
