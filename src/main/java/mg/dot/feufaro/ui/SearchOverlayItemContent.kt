/*
 * Each call draws the list row for one index. It marks the item as a favourite or as recently
 * selected by its path. It builds a swipe state whose confirmation is handed to
 * SearchItemDismissHandler. It then lays the row from SearchItemRow over SwipeBackground.
 */
package mg.dot.feufaro.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.SwipeToDismissBox
import androidx.compose.material3.rememberSwipeToDismissBoxState
import androidx.compose.runtime.Composable
import kotlinx.coroutines.CoroutineScope
import mg.dot.feufaro.data.DrawerItem
import mg.dot.feufaro.viewmodel.SolfaScreenModel
import unnamed.SharedScreenModel

// Row content of the search overlay list: the item at the given index, wrapped in a swipe-to-dismiss box.
class SearchOverlayItemContent(
    private val items: List<DrawerItem>,
    private val favoritePaths: Set<String>,
    private val lastPlaylistPaths: Set<String>,
    private val sharedScreenModel: SharedScreenModel,
    private val solfaScreenModel: SolfaScreenModel,
    private val scope: CoroutineScope
) {

    @OptIn(ExperimentalMaterial3Api::class)
    @Composable
    operator fun invoke(itemScope: LazyItemScope, index: Int) {
        // The index must lie within items, or the lookup throws.
        val item = items[index]
        // Favourites and recent playlist entries both match on the path.
        val isFav = favoritePaths.contains(item.path)
        val justSelected = lastPlaylistPaths.contains(item.path)
        // The handler's Boolean result decides whether the swipe settles. A new handler is built
        // for each confirmation, with the current item.
        val dismissState = rememberSwipeToDismissBoxState(
            confirmValueChange = { value ->
                SearchItemDismissHandler(sharedScreenModel, item, solfaScreenModel)(value)
            }
        )

        SwipeToDismissBox(
            state = dismissState,
            backgroundContent = {
                SwipeBackground(isFav, dismissState)
            }
        ) {
            // SearchItemRow is applied to the box's row scope, and justSelected is passed through.
            SearchItemRow(sharedScreenModel, solfaScreenModel, item, scope, justSelected)(this)
        }
    }
}
