/*
 * Pushes an outside string into the solfa field's state only when the text differs, so an
 * unchanged value keeps its selection.
 */
package mg.dot.feufaro

import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.input.TextFieldValue

internal fun syncSolfaTextEditField(value: String, textFieldValueState: MutableState<TextFieldValue>) {
    if (textFieldValueState.value.annotatedString.text != value) {
        val newValue = value
        // The selection is kept unless its start lies past the new end.
        val newSelection = if (textFieldValueState.value.selection.start <= newValue.length) textFieldValueState.value.selection else TextRange(newValue.length)
        textFieldValueState.value = TextFieldValue(newValue, newSelection)
    }
}
