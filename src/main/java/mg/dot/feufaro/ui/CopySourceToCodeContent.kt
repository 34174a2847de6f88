/*
 * Copies the held source text into the editable code state, then calls updateSourceFile with the
 * screen model and path on the main dispatcher.
 */
package mg.dot.feufaro.ui

import androidx.compose.runtime.MutableState
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import mg.dot.feufaro.viewmodel.SolfaScreenModel

private suspend fun copySourceToCodeContent(
        sourceContent: Ref.ObjectRef<String>,
        codeContent: MutableState<String>,
        solfaScreenModel: SolfaScreenModel,
        originalPath: String
) {
    // This write runs on the caller's dispatcher, and only the update after it moves to Main.
    codeContent.value = sourceContent.element
    // La suite s'exécute sur le thread principal
    withContext(Dispatchers.Main) {
        updateSourceFile(solfaScreenModel, originalPath)
    }
}
