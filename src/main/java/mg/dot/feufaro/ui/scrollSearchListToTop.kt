package mg.dot.feufaro.ui

import androidx.compose.foundation.lazy.LazyListState

/**
 * Scrolls the search list to the top when it has results.
 */
suspend fun scrollSearchListToTop(
    searchListState: LazyListState,
    sortedSongs: List<*>
) {
    // An empty list is skipped because it has no item 0 to scroll to.
    if (sortedSongs.isNotEmpty()) {
        searchListState.scrollToItem(0, scrollOffset = 0)
    }
}
