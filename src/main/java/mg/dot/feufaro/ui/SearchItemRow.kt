/*
 * Lays out one search result as a list item, with three text slots from SearchItemText ids 0 to 2
 * and the classId 0 button at the end, then a divider. Tapping the row runs a remembered
 * SearchItemAction.
 */
package mg.dot.feufaro.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.ListItem
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import kotlinx.coroutines.CoroutineScope
import mg.dot.feufaro.data.DrawerItem
import mg.dot.feufaro.viewmodel.SolfaScreenModel
import unnamed.SharedScreenModel

class SearchItemRow(
    private val sharedScreenModel: SharedScreenModel,
    private val solfaScreenModel: SolfaScreenModel,
    private val item: DrawerItem,
    private val scope: CoroutineScope,
    private val onPlaylist: Boolean
) {
    @Composable
    operator fun invoke(rowScope: RowScope) {
        // Trailing classId 0 resolves in SearchItemButtons to a 35 dp button with action 1 and the
        // playlist-add icon.
        ListItem(
            headlineContent = { SearchItemText(item, 0)() },
            supportingContent = { SearchItemText(item, 1)() },
            leadingContent = { SearchItemText(item, 2)() },
            trailingContent = { SearchItemButtons(scope, sharedScreenModel, item, onPlaylist, 0)() },
            modifier = Modifier.clickable(
                onClick = remember(sharedScreenModel, solfaScreenModel, item, "whawyd3.mid") {
                    // This SearchItemAction takes the solfa model instead of a scope and is passed
                    // directly as onClick, so it must be callable with no arguments.
                    SearchItemAction(sharedScreenModel, item, solfaScreenModel)
                }
            )
        )
        HorizontalDivider()
    }

}
