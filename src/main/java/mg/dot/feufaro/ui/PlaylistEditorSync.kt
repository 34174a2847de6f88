package mg.dot.feufaro.ui

import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.input.TextFieldValue

/**
 * Synchronise la [fieldValue] du BasicTextField quand [rawText] change.
 * On n'écrase pas si le texte est déjà identique.
 */
internal suspend fun syncEditorText(
    rawText: String,
    fieldValue: MutableState<TextFieldValue>
) {
    val current = fieldValue.value.annotatedString.text
    // Skipping identical text keeps the user's cursor and selection while typing.
    if (rawText == current) return

    // An external change puts the cursor at the end.
    fieldValue.value = TextFieldValue(
        text = rawText,
        selection = TextRange(rawText.length)
    )
}
