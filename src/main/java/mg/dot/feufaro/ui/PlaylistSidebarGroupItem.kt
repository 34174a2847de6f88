/*
 * Renders one marker group from a lazy sidebar list, expanded only when the shared state holds
 * this item's index.
 */
package mg.dot.feufaro.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import mg.dot.feufaro.solfa.ExpandableGroup
import mg.dot.feufaro.solfa.MarkerGroup
import mg.dot.feufaro.solfa.MarkerPopupSelect
import mg.dot.feufaro.solfa.MarkerPopupToggle

@Composable
fun LazyItemScope.PlaylistSidebarGroupItem(
    items: List<MarkerGroup>,
    onSelect: (Int) -> Unit,
    selected: () -> Unit,
    onRename: MutableState<Int?>,
    index: Int,
) {
    val group = items[index]
    // Every item compares against the same shared index, so at most one group is expanded and null
    // expands none.
    val isExpanded = onRename.value == index
    // Keyed on index alone, so the toggle is rebuilt only when this item's position changes.
    val expanded = remember(index) { MarkerPopupToggle(index, onRename) }
    val collapse = remember(onSelect, selected) { MarkerPopupSelect(selected, onSelect) }
    ExpandableGroup(group, isExpanded, expanded, collapse)
}
