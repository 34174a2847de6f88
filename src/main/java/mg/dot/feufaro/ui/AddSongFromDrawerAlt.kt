/*
 * Passes the drawer item's title and path to addSongToPlaylist on the shared screen model when run
 * as a suspending action, and ignores p1.
 */
package mg.dot.feufaro.ui

import kotlinx.coroutines.CoroutineScope
import mg.dot.feufaro.data.DrawerItem
import unnamed.SharedScreenModel
import unnamed.addSongToPlaylist

class AddSongFromDrawerAlt(
    private val sharedScreenModel: SharedScreenModel,
    private val item: DrawerItem,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(p1: CoroutineScope) {
        sharedScreenModel.addSongToPlaylist(item.title, item.path)
    }
}
