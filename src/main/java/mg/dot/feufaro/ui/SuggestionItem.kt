/*
 * Renders one prefix suggestion as a button in a lazy list. The index picks a string from items,
 * clicking sends that same string to onPrefixClick, and PrefixLabel draws the label. The button is
 * 6.dp shorter than the keypad keys, so 44.dp keys give 38.dp suggestions.
 */
package mg.dot.feufaro.ui

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

internal class SuggestionItem(
    private val items: List<String>,
    private val onPrefixClick: (String) -> Unit,
    private val keyboardButtonHeight: Dp
){
    @Composable
    fun LazyItemScope.Content(index: Int) {
        // index must lie between 0 and items.size minus one, because the lookup throws otherwise;
        // both callers pass items.size as the item count, which keeps it in range.
        val item = items[index]
        Button(
            onClick = { onPrefixClick(item) },
            modifier = Modifier.height(keyboardButtonHeight - 6.dp),
            shape = RoundedCornerShape(10.dp),
            colors = ButtonDefaults.buttonColors(
                containerColor = MaterialTheme.colorScheme.onPrimaryContainer.copy(
                    alpha = 0.15f
                ),
                contentColor = MaterialTheme.colorScheme.onPrimaryContainer
            ),
            contentPadding = PaddingValues(
                horizontal = 14.dp,
                vertical = 0.dp
            )
        ) {
            with(PrefixLabel(prefix = item,)){ Content() }
        }
    }
}
