/*
 * Saves the edited text, either in place or through a save dialog, and then discards the temporary
 * file. If the original path is writable, the text is written there on the IO dispatcher. The
 * models are then reloaded on the main dispatcher. Otherwise, the save launcher asks for a
 * destination, suggesting fileName.
 */
package mg.dot.feufaro.solfa

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import mg.dot.feufaro.showPlatformToast
import mg.dot.feufaro.ui.FileSaveLauncher
import mg.dot.feufaro.viewmodel.SolfaScreenModel
import java.io.File
import unnamed.SharedScreenModel

internal suspend fun saveOrDeleteTempFile(
    isRestrictedPath: Boolean,
    solfaScreenModel: SolfaScreenModel,
    saveLauncher: FileSaveLauncher,
    fileName: String,
    originalPath: MutableState<String>,
    codeContent: MutableState<String>,
    sharedScreenModel: SharedScreenModel,
    currentTempFile: MutableState<File?>
) {
    try {
        if (!isRestrictedPath) {
            val originalFile = File(originalPath.value)
            withContext(Dispatchers.IO) {
                originalFile.writeText(codeContent.value)
            }
            withContext(Dispatchers.Main) {
                reloadEditedSource(sharedScreenModel, solfaScreenModel, codeContent, originalPath)
            }
            println("Source écrasé : ${originalPath.value}")
        } else {
            // The original location cannot be written to: let the user pick a destination
            solfaScreenModel.fileRepository.getAppPublicFolder()
            saveLauncher.launcher.launch(fileName)
        }
        // This runs on both branches, but any exception above skips it, so the temporary file is
        // kept when saving fails.
        currentTempFile.value?.delete()
        currentTempFile.value = null
    } catch (e: Exception) {
        e.printStackTrace()
        // The text stays in the editor; the user is told it was not saved.
        withContext(Dispatchers.Main) { showPlatformToast("Erreur de sauvegarde : ${e.message}") }
    }
}
