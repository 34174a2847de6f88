/*
 * Stores the edited text under its original path in the shared model, then reloads that path into
 * the solfa model; used after an in-place overwrite.
 */
package mg.dot.feufaro.solfa

import androidx.compose.runtime.MutableState
import mg.dot.feufaro.viewmodel.SolfaScreenModel
import unnamed.SharedScreenModel

internal fun reloadEditedSource(
    sharedScreenModel: SharedScreenModel,
    solfaScreenModel: SolfaScreenModel,
    codeContent: MutableState<String>,
    originalPath: MutableState<String>
) {
    sharedScreenModel.setFileContent(codeContent.value, originalPath.value)
    solfaScreenModel.loadExternalFile(originalPath.value)
}
