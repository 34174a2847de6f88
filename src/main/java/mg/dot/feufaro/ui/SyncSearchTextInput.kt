/*
 * Copies the search title state into the text field whenever their texts differ, placing the
 * cursor at the end.
 */
package mg.dot.feufaro.ui

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.input.TextFieldValue

internal fun syncSearchTextInput(
    searchTitleFlow: State<String>,
    textInput: MutableState<TextFieldValue>
) {
    val currentFlow = searchTitleFlow.value
    // Comparing first leaves the user's selection alone when nothing changed; for example, flow
    // "abc" against field "ab" sets the field to "abc" with the cursor at 3.
    if (currentFlow != textInput.value.annotatedString.text) {
        textInput.value = TextFieldValue(
            currentFlow,
            TextRange(searchTitleFlow.value.length)
        )
    }
}
