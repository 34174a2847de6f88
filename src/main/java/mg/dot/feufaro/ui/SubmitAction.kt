/*
 * Turns the form's state values into one PartitionMetadata and passes it to onSubmit. Values are
 * read when the action is invoked, not when it is built, so one remembered instance stays current
 * with the user's input.
 */
package mg.dot.feufaro.ui

import androidx.compose.runtime.MutableState
import mg.dot.feufaro.viewmodel.PartitionMetadata

class SubmitAction(
    private val onSubmit: (PartitionMetadata) -> kotlin.Unit,
    private val name: MutableState<String>,
    private val state1: MutableState<String>,
    private val state2: MutableState<String>,
    private val state3: MutableState<String>,
    private val state4: MutableState<String>,
    private val state5: MutableState<String>,
    private val state6: MutableState<String>,
    private val state7: MutableState<String>
) : () -> kotlin.Unit {
    override fun invoke() {
        val title = name.value
        val artist = state1.value
        val composer = state2.value
        val rhythm = state3.value
        val measure = state4.value
        val key = state5.value
        val url = state6.value
        // Only exact matches count. "Autre" stays "Autre", and the escaped string or "Malagasy"
        // become "Malagasy". Anything else, including an empty choice or "malagasy" in lower case,
        // takes the else branch.
        val languageChoice = state7.value
        // Unknown choices fall back to "Anglais"
        val language = when (languageChoice) {
            "Autre" -> "Autre"
            "\ud83c\uddf2\ud83c\uddec", "Malagasy" -> "Malagasy"
            else -> "Anglais"
        }
        // Arguments go in this order: title, artist, composer, rhythm, measure, then url before
        // key, then language. Nothing is trimmed or checked here, so empty strings are passed as
        // they are.
        onSubmit(
            PartitionMetadata(
                title,
                artist,
                composer,
                rhythm,
                measure,
                url,
                key,
                language
            )
        )
    }
}
