/*
 * Passes the expanded text and the temporary file path to the model's build step, then logs that
 * path.
 */
package mg.dot.feufaro.solfa

import androidx.compose.runtime.MutableState
import java.io.File
import mg.dot.feufaro.viewmodel.SolfaScreenModel

fun buildExpandedContent(
    model: SolfaScreenModel,
    expandedContent: String,
    currentTempFile: MutableState<File?>
) {
    // Throws when no temporary file is set.
    model.solfa.justBuild(currentTempFile.value!!.absolutePath, expandedContent)
    
    println("Compilation  : ${currentTempFile.value?.absolutePath}")
    // Le fichier temporaire sera supprimé à la sortie
    currentTempFile.value?.deleteOnExit()
}
