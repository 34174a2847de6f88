/*
 * Draws one sidebar entry in one of two modes, fixed by whichever constructor built it. Rename
 * mode shows the name in a row beside a small icon button whose click hands the name to onRename.
 * Favorite mode shows only an icon button that calls shared.toFavorite with the item's path. In
 * both modes isSelected is passed to SearchItemIcon, and in rename mode it also sets the text
 * weight and color.
 */
package mg.dot.feufaro.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import mg.dot.feufaro.data.DrawerItem

import unnamed.SharedScreenModel

class PlaylistSidebarItemContent {
    /**
     * Each constructor leaves the other mode's fields null or empty, so invoke checks isRenameMode
     * to know which fields it can use.
     */
    private val shared: SharedScreenModel?
    private val name: String
    private val onRename: ((String) -> Unit)?
    private val item: DrawerItem?
    private val isRenameMode: Boolean
    private val isSelected: Boolean
    /**
     * Rename mode: shared and item stay null, and name and onRename are required.
     */
    constructor(isSelected: Boolean, name: String, onRename: (String) -> Unit) {
        shared = null
        item = null
        this.isRenameMode = true
        this.isSelected = isSelected
        this.name = name
        this.onRename = onRename
    }
    constructor(shared: SharedScreenModel, item: DrawerItem, isSelected: Boolean) {
        this.shared = shared
        this.item = item
        this.isRenameMode = false
        this.isSelected = isSelected
        this.name = ""
        onRename = null
    }
    @Composable
    operator fun invoke() {
        // The non-null assertions below hold because each branch only runs for the constructor
        // that filled in its fields.
        if (isRenameMode) {
            Row(
                modifier = Modifier.padding(
                    horizontal = 10.dp, vertical = 8.dp
                ),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // The weight of 1f lets the text take the remaining width, which pushes the icon
                // button to the row's end.
                Text(
                    text = name,
                    modifier = Modifier.weight(1f),
                    fontWeight = if (isSelected) FontWeight.Bold else FontWeight.Normal,
                    color = if (isSelected) MaterialTheme.colorScheme.onPrimaryContainer
                    else MaterialTheme.colorScheme.onSurface,
                    style = MaterialTheme.typography.bodyMedium,
                )
                IconButton(
                    onClick = remember(onRename, name) {
                        // The handler is remembered per onRename and name, and appendSpace is
                        // false, so a name such as "Rock" reaches onRename as "Rock".
                        SidebarItemSelect(onRename!!, name, false)
                    },
                    modifier = Modifier.size(24.dp),
                ) {
                    SearchItemIcon(1, isSelected)()
                }
            }
        } else {
            // Favorite mode: the handler is rebuilt only when shared or item changes.
            IconButton(
                onClick = remember(shared, item) {
                    { shared!!.toFavorite(item!!.path) }
                },
                modifier = Modifier.size(30.dp),
            ) {
                SearchItemIcon(4, isSelected)()
            }
        }
    }
}
