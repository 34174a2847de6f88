/*
 * Supplies lazy-list item content that shows the suggestion at a given index as a square-cornered
 * chip with a translucent primary border and a monospace label. A click runs a SuggestionClick
 * that shares this item's field state, focus requester and keyboard, so the chosen text goes into
 * the edited field.
 */
package mg.dot.feufaro.ui

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.SuggestionChip
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.platform.SoftwareKeyboardController
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.dp

class PlaylistSuggestionItem(
    private val keyboard: SoftwareKeyboardController?,
    private val focusRequester: FocusRequester,
    private val fieldValue: MutableState<TextFieldValue>,
    private val onRawTextChange: (String) -> Unit,
    private val rawItems: List<String>,
) : (@Composable (LazyItemScope, Int) -> Unit) {
    @Composable
    override fun invoke(scope: LazyItemScope, index:Int) {
        // The index must lie within rawItems, or the lookup throws.
        val sug = rawItems[index]
        // The remembered handler is rebuilt only when the suggestion, the callback or the keyboard
        // changes.
        val onClick = remember(sug, onRawTextChange, keyboard) {
            SuggestionClick(keyboard, focusRequester, fieldValue, onRawTextChange, sug)
        }
        // A corner size of 0 percent gives square corners.
        SuggestionChip(
            onClick = onClick,
            label = { SuggestionLabel(sug)() },
            shape = RoundedCornerShape(0),
            border = BorderStroke(
                1.dp, MaterialTheme.colorScheme.primary.copy(alpha = 0.4f)
            ),
        )
    }
}
