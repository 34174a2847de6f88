/*
 * Saves the editor text to a user-chosen path. The text is encoded with toByteArray, which uses
 * UTF-8 by default. The file repository then writes it, and the success handler runs on the main
 * dispatcher.
 */
package mg.dot.feufaro.solfa

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import mg.dot.feufaro.viewmodel.SolfaScreenModel
import unnamed.SharedScreenModel

internal suspend fun saveChosenFile(
    sharedScreenModel: SharedScreenModel,
    codeContent: MutableState<String>,
    chosenPath: String,
    solfaScreenModel: SolfaScreenModel
) {
    try {
        val finalBytes = codeContent.value.toByteArray()
        solfaScreenModel.fileRepository.saveLocalFile(chosenPath, finalBytes)
        withContext(Dispatchers.Main) {
            onFileSavedSuccess(solfaScreenModel, codeContent, chosenPath, sharedScreenModel)
        }
    } catch (e: Exception) {
        // A failure is only printed, so the shared and solfa models are not updated.
        e.printStackTrace()
    }
}
