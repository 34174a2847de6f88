package mg.dot.feufaro.ui

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import mg.dot.feufaro.data.DrawerItem
import mg.dot.feufaro.viewmodel.SolfaScreenModel
import unnamed.SharedScreenModel

/**
 * Tap on a search result: clears the search, resets the shared state and opens the song.
 */
fun SearchItemAction(sharedScreenModel: SharedScreenModel, item: DrawerItem, solfaScreenModel: SolfaScreenModel): () -> Unit = {
    sharedScreenModel.updateSearchTxt("")
    sharedScreenModel.reset()
    solfaScreenModel.loadFromFile(item.path)
}

/** Button of a search result: every classId adds the song to the selected playlist. */
fun SearchItemAction(scope: CoroutineScope, sharedScreenModel: SharedScreenModel, item: DrawerItem, classId: Int): () -> Unit = {
    scope.launch(block = AddSongFromDrawer(sharedScreenModel, item))
}
