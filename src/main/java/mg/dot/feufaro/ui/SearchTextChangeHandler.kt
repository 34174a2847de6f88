/*
 * Builds a text change listener: each new raw text starts a coroutine in the given scope that runs
 * applyUpdatedRawText with both models and the note and focus states. The listener returns at
 * once, and updates arrive later.
 */
package mg.dot.feufaro.ui

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import mg.dot.feufaro.viewmodel.SolfaScreenModel
import unnamed.SharedScreenModel

fun searchTextChangeHandler(
    scope: CoroutineScope,
    model: SharedScreenModel,
    solfaModel: SolfaScreenModel,
    currentNote: MutableState<Any?>,
    currentNoteLength: MutableState<Any?>,
    focus: MutableState<Any?>
): (String) -> Unit = { updatedRawText ->
    scope.launch {
        applyUpdatedRawText(
            model,
            updatedRawText,
            solfaModel,
            currentNote,
            currentNoteLength,
            focus
        )
    }
}
