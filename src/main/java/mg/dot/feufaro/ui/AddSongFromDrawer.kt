package mg.dot.feufaro.ui

import kotlinx.coroutines.CoroutineScope
import mg.dot.feufaro.data.DrawerItem
import unnamed.SharedScreenModel
// The member addSongToPlaylist(playlistName, path) would shadow the extension that adds to the selected playlist.
import unnamed.addSongToPlaylist as addSongToSelectedPlaylist

class AddSongFromDrawer(
    private val sharedScreenModel: SharedScreenModel,
    private val item: DrawerItem,
) : suspend (CoroutineScope) -> Unit {
    /**
     * Adds the item by its title and path to the selected playlist; p1 is not used.
     */
    override suspend fun invoke(p1: CoroutineScope) {
        sharedScreenModel.addSongToSelectedPlaylist(item.title, item.path)
    }
}
