package mg.dot.feufaro.ui

import kotlinx.coroutines.CoroutineScope
import mg.dot.feufaro.data.DrawerItem
import unnamed.SharedScreenModel

class AddSongFromDrawer(
    private val sharedScreenModel: SharedScreenModel,
    private val item: DrawerItem,
) : suspend (CoroutineScope) -> Unit {
    /**
     * Adds the item by its title and path; p1 is not used.
     */
    override suspend fun invoke(p1: CoroutineScope) {
        sharedScreenModel.addSongToPlaylist(item.title, item.path)
    }
}
