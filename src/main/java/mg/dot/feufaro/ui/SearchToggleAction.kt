/*
 * Builds the search button's click callback, which picks its branch from the visible state at the
 * moment of each click.
 */
package mg.dot.feufaro.ui

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.input.TextFieldValue
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import unnamed.SharedScreenModel

/** Closes the search menu and clears the query, or opens it and requests focus for the search field. */
fun searchToggleAction(
    model: SharedScreenModel,
    scope: CoroutineScope,
    visible: MutableState<Boolean>,
    query: MutableState<Any?>,
    focusRequested: MutableState<Any?>,
    focus: FocusRequester
): () -> Unit = {
    if (visible.value) {
        model.showSearchMenu(false)
        model.updateSearchTxt("")
        // The cleared value puts the cursor at position 0 with no selection, so the field comes
        // back empty.
        val value = TextRange.Zero
        val empty = TextFieldValue("", value)
        query.value = empty
    } else {
        model.showSearchMenu(true)
        focusRequested.value = true
        // Focus is requested from a coroutine through requestFocusAfterDelay, so this callback
        // returns before focus moves.
        scope.launch {
            requestFocusAfterDelay(focus)
        }
    }
}
