package mg.dot.feufaro.ui

import androidx.compose.ui.text.input.TextFieldValue
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import mg.dot.feufaro.data.DrawerItem
import unnamed.filterSongs

/**
 * Filters the results for the query off the main thread (best search score first), publishes them
 * and ends the first-launch spinner.
 */
suspend fun searchOverlayCardEffect(
    items: List<DrawerItem>,
    value: TextFieldValue,
    isFirstLaunch: Boolean,
    onFirstLaunchChange: (Boolean) -> Unit,
    onFilteredItemsChange: (List<DrawerItem>) -> Unit,
) {
    val filtered = withContext(Dispatchers.Default) { filterSongs(items, value.text) }
    onFilteredItemsChange(filtered)
    if (isFirstLaunch) onFirstLaunchChange(false)
}
