package mg.dot.feufaro.ui

import androidx.compose.runtime.MutableState
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import mg.dot.feufaro.viewmodel.SolfaScreenModel

/**
 * sourceContent.element must hold a String, or the cast throws before the file is loaded.
 */
private suspend fun loadSourceContent(
    sourceContent: Ref.ObjectRef<*>,
    codeContent: MutableState<String>,
    solfaScreenModel: SolfaScreenModel,
    originalPath: String
) {
    // Mise à jour immédiate de l'UI avec le code source
    codeContent.value = sourceContent.element as String

    // Chargement du fichier sur le thread principal
    withContext(Dispatchers.Main) {
        // Runs only after codeContent already shows the source text.
        loadSolfaFile(solfaScreenModel, originalPath)
    }
}
