/*
 * Restores the editor text from the held source, reloads the original path on the main dispatcher,
 * then deletes the temporary file.
 */
package mg.dot.feufaro.solfa

import androidx.compose.runtime.MutableState
import java.io.File
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import mg.dot.feufaro.viewmodel.SolfaScreenModel

suspend fun loadEditedSource(
    sourceContent: Ref.ObjectRef<String>,
    codeContent: MutableState<String>,
    solfaScreenModel: SolfaScreenModel,
    originalPath: MutableState<String>,
    currentTempFile: MutableState<File?>
) {
    codeContent.value = sourceContent.element
    
    withContext(Dispatchers.Main) {
        loadExternalFileFromPath(solfaScreenModel, originalPath)
    }
    // Supprimer le fichier temporaire
    currentTempFile.value?.delete()
    // A null reference makes the next build create a new temporary file.
    currentTempFile.value = null
}
