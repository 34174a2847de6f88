/*
 * Fills an open dropdown menu with one entry per string in items, each drawn in color through
 * TextLambda. Clicking an entry stores that string in selected and closes the menu through
 * SelectItemAction.
 */
package mg.dot.feufaro.ui

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Color

class DropdownItemsLambda(
    private val items: List<String>,
    private val color: Color,
    private val selected: MutableState<String>,
    private val expanded: MutableState<Boolean>,
    private val kind: Int
) : @Composable (ColumnScope) -> Unit {
    @Composable
    override fun invoke(scope: ColumnScope) = with(scope) {
        for (item in items) {
            // remember(item) keeps one action per entry across recompositions. An empty items list
            // leaves the menu with no entries.
            DropdownMenuItem(
                text = { TextLambda(item, color)() },
                onClick = remember(item) { SelectItemAction(item, selected, expanded) }
            )
        }
    }
}
