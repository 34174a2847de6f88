/*
 * Copies an outside string into a text field's state and keeps the user's selection wherever it
 * still fits the new text.
 */
package mg.dot.feufaro

import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.input.TextFieldValue

internal fun syncMyTextEditField(value: String, textFieldValueState: MutableState<TextFieldValue>) {
    if (textFieldValueState.value.annotatedString.text != value) {
        val newValue = value
        // A selection starting at 6 on a new text of length 3 becomes a caret at 3.
        val newSelection = if (textFieldValueState.value.selection.start <= newValue.length) textFieldValueState.value.selection else TextRange(newValue.length)
        textFieldValueState.value = TextFieldValue(newValue, newSelection)
    }
}
