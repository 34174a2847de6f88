package mg.dot.feufaro.ui

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState

/**
 * Scrolls the search list to the top when it has results.
 */
suspend fun scrollSearchListToTop(
    searchListState: LazyListState,
    sortedSongs: MutableState<List<Pair<String, String>>>
) {
    // An empty list is skipped because it has no item 0 to scroll to.
    if (sortedSongs.value.isNotEmpty()) {
        searchListState.scrollToItem(0, scrollOffset = 0)
    }
}
