/*
 * After a successful save, pushes the editor text and chosen path into the shared model, then has
 * the solfa model reload that same path.
 */
package mg.dot.feufaro.solfa

import androidx.compose.runtime.MutableState
import mg.dot.feufaro.viewmodel.SolfaScreenModel
import unnamed.SharedScreenModel

internal fun onFileSavedSuccess(
    solfaScreenModel: SolfaScreenModel,
    codeContent: MutableState<String>,
    chosenPath: String,
    sharedScreenModel: SharedScreenModel
) {
    println("Fichier sauvegardé avec succès")
    sharedScreenModel.setFileContent(codeContent.value, chosenPath)
    solfaScreenModel.loadExternalFile(chosenPath)
}
