/*
 * Draws one icon button for a search result, choosing its size, action variant and icon from
 * classId, with the icon tint following onPlaylist.
 */
package mg.dot.feufaro.ui

import androidx.compose.foundation.layout.size
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.CoroutineScope
import mg.dot.feufaro.data.DrawerItem
import unnamed.SharedScreenModel

class SearchItemButtons(
    private val scope: CoroutineScope,
    private val sharedScreenModel: SharedScreenModel,
    private val item: DrawerItem,
    private val onPlaylist: Boolean,
    private val classId: Int
) {
    @Composable
    operator fun invoke() {
        // The action and icon ids differ from classId: 0 maps to action 1 and icon 0, 1 maps to
        // action 2 and icon 2, and any other value, such as 7, maps to action 3 and icon 3 at 32
        // dp.
        when(classId){
            // remember is keyed on scope, model and item only, so a change to onPlaylist alone
            // keeps the same action object and just retints the icon.
            0 -> IconButton(remember(scope, sharedScreenModel, item) { SearchItemAction(scope, sharedScreenModel, item, 1) },
                Modifier.size(35.dp),
                content = { SearchItemIcon(0, onPlaylist)() }
                )
            1 -> IconButton(remember(scope, sharedScreenModel, item) { SearchItemAction(scope, sharedScreenModel, item, 2) },
                Modifier.size(32.dp),
                content = { SearchItemIcon(2, onPlaylist)() }
                )
            else -> IconButton(remember(scope, sharedScreenModel, item) { SearchItemAction(scope, sharedScreenModel, item, 3) },
                Modifier.size(32.dp),
                content = { SearchItemIcon(3, onPlaylist)() }
                )
        }
    }

}
