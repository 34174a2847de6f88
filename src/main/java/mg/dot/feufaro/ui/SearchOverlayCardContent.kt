/*
 * Shows a search result list for the current query inside a column. A LaunchedEffect filters the
 * items into filteredItems whenever the items or the query text change. Until the first-launch
 * flag is cleared, either by that effect or by the list content, a centered spinner replaces the
 * list. Once the list is shown, drags and scrolls call onSearch and each new query scrolls the
 * list back to the top. filteredItems and isFirstLaunch are the only state, and both are written
 * only through the callbacks passed to the effect and to the list content.
 */
package mg.dot.feufaro.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.text.input.TextFieldValue
import kotlinx.coroutines.CoroutineScope
import mg.dot.feufaro.data.DrawerItem
import mg.dot.feufaro.viewmodel.SolfaScreenModel
import unnamed.SharedScreenModel

@Composable
internal fun ColumnScope.SearchOverlayCardContent(
    items: List<DrawerItem>,
    value: TextFieldValue,
    onSearch: () -> Unit,
    selectedA: Set<String>,
    selectedB: Set<String>,
    model: SharedScreenModel,
    solfaModel: SolfaScreenModel,
    scope: CoroutineScope,
) {
    var filteredItems by remember { mutableStateOf(emptyList<DrawerItem>()) }
    var isFirstLaunch by remember { mutableStateOf(true) }

    // Restarts on a new items list or query text. It receives the isFirstLaunch value from the
    // composition that launched it.
    LaunchedEffect(items, value.text) {
        searchOverlayCardEffect(
            items = items,
            value = value,
            isFirstLaunch = isFirstLaunch,
            onFirstLaunchChange = { isFirstLaunch = it },
            onFilteredItemsChange = { filteredItems = it },
        )
    }

    Box(
        modifier = Modifier.fillMaxSize(),
        contentAlignment = Alignment.TopStart,
    ) {
        if (isFirstLaunch) {
            Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                CircularProgressIndicator(color = MaterialTheme.colorScheme.primary)
            }
        } else {
            val listState = rememberLazyListState()
            // The drag watcher below runs for as long as listState lives, so it reads onSearch
            // through this holder and always calls the latest lambda without being restarted.
            val onSearchUpdated = rememberUpdatedState(onSearch)

            // Keyed on listState, so the watcher starts once per list state, not on every
            // recomposition.
            LaunchedEffect(listState) {
                watchDragInteractions(listState, onSearchUpdated)
            }

            // Restarts whenever the query text changes
            LaunchedEffect(value.text) {
                scrollSearchListToTop(listState, filteredItems)
            }

            LazyColumn(
                modifier = Modifier
                    .fillMaxSize()
                    .pointerInput(Unit) {
                        trackScroll(viewConfiguration.touchSlop, onSearch)
                    },
                state = listState,
            ) {
                searchOverlayCardLazyListContent(
                    value = value,
                    onFirstLaunchChange = { isFirstLaunch = it },
                    filteredItems = filteredItems,
                    selectedA = selectedA,
                    selectedB = selectedB,
                    model = model,
                    solfaModel = solfaModel,
                    fileName = "whawyd3.mid",
                    scope = scope,
                )
            }
        }
    }
}
