package mg.dot.feufaro.ui

import androidx.compose.runtime.Composable
import mg.dot.feufaro.data.DrawerItem

/**
 * One slot of a search result row: id 0 is the headline (the title), 1 the supporting text (the
 * content title on one line) and 2 the leading icon, drawn by SearchResultContent.
 */
class SearchItemText(private val item: DrawerItem, private val classId: Int) {
    @Composable
    operator fun invoke() {
        SearchResultContent(SongType.entries[classId], item)
    }
}
