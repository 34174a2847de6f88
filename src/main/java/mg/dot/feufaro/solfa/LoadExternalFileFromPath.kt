/*
 * Asks the model to load whatever file path the state currently holds.
 */
package mg.dot.feufaro.solfa

import androidx.compose.runtime.MutableState
import mg.dot.feufaro.viewmodel.SolfaScreenModel

fun loadExternalFileFromPath(
    solfaScreenModel: SolfaScreenModel,
    originalPath: MutableState<String>
) {
    solfaScreenModel.loadExternalFile(originalPath.value)
}
