package mg.dot.feufaro.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material3.Text
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.TextFieldValue
import kotlinx.coroutines.CoroutineScope
import mg.dot.feufaro.data.DrawerItem
import mg.dot.feufaro.viewmodel.SolfaScreenModel
import unnamed.SharedScreenModel

/**
 * Builds the search result list: a row echoing the query when nothing matches, then one
 * swipeable row per result. [selectedA] holds the favourite paths, [selectedB] the paths of the
 * selected playlist; every row opens its song itself, so [onFirstLaunchChange] and [fileName] are
 * not needed here.
 */
fun LazyListScope.searchOverlayCardLazyListContent(
    value: TextFieldValue,
    onFirstLaunchChange: (Boolean) -> Unit,
    filteredItems: List<DrawerItem>,
    selectedA: Set<String>,
    selectedB: Set<String>,
    model: SharedScreenModel,
    solfaModel: SolfaScreenModel,
    fileName: String,
    scope: CoroutineScope,
) {
    if (filteredItems.isEmpty() && value.text.isNotEmpty()) {
        item {
            Column(
                modifier = Modifier.fillMaxSize(),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Text(value.text)
            }
        }
    }
    val rowContent = SearchOverlayItemContent(filteredItems, selectedA, selectedB, model, solfaModel, scope)
    items(
        count = filteredItems.size,
        // Paths are unique, while ids repeat between the bundled and the external lists.
        key = { index -> "overlay_song_${filteredItems[index].path}" },
        itemContent = { index -> rowContent(this, index) }
    )
}
