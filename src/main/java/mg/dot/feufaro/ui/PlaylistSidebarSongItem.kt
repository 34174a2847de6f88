/*
 * Renders one song title in a lazy sidebar list as a full-width rounded surface, highlighted when
 * it equals the selected title; tapping it goes through a remembered select handler.
 */
package mg.dot.feufaro.ui

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

@Composable
fun LazyItemScope.PlaylistSidebarSongItem(
    items: List<String>,
    selected: String?,
    onSelect: (String) -> Unit,
    onRename: (String) -> Unit,
    index: Int,
) {
    val title = items[index]
    // Shadows the selected-title parameter with a Boolean; duplicate titles all highlight
    // together, and a null selection highlights none.
    val selected = title == selected
    val shape = RoundedCornerShape(8.dp)
    val bgColor = if (selected) MaterialTheme.colorScheme.primaryContainer else Color.Transparent
    // Remembered on the callback and title so recomposition keeps the same click handler unless
    // either changes.
    val onClick = remember(onSelect, title) { SidebarItemSelect(onSelect, title, false) }
    Surface(
        onClick = onClick,
        modifier = Modifier.fillMaxWidth(),
        shape = shape,
        color = bgColor,
        content = { PlaylistSidebarItemContent(selected, title, onRename)() },
    )
}
