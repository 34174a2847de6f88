/*
 * Handles a tap on a suggestion. It rebuilds the field text so the suggestion replaces whatever
 * follows the last ';', then writes it back with the cursor at the end. It then reports the text
 * through onRawTextChange, refocuses the field and shows the keyboard if there is one.
 */
package mg.dot.feufaro.ui

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.platform.SoftwareKeyboardController
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.input.TextFieldValue

class SuggestionClick(
    private val keyboard: SoftwareKeyboardController?,
    private val focusRequester: FocusRequester,
    private val fieldValue: MutableState<TextFieldValue>,
    private val onRawTextChange: (String) -> Unit,
    private val suggestion: String,
) : (() -> Unit) {
    override fun invoke() {
        val current = fieldValue.value.annotatedString.text
        // Keeps everything up to the last ';' and replaces the entry after it with the suggestion
        val prefix = if (';' in current) {
            // For example, "piano ;gui" becomes "piano; " and then "piano; guitar". Without a ';',
            // "gui" simply becomes "guitar".
            current.substringBeforeLast(';').trimEnd() + "; "
        } else {
            ""
        }
        val nouvelleValeur = prefix + suggestion
        // A collapsed selection at the text's length puts the cursor after the inserted
        // suggestion.
        fieldValue.value = TextFieldValue(
            text = nouvelleValeur, selection = TextRange(nouvelleValeur.length)
        )
        onRawTextChange(nouvelleValeur)
        focusRequester.requestFocus()
        keyboard?.show()
    }
}
