/*
 * Overwrites the temporary file with the expanded text, and skips when none is set.
 */
package mg.dot.feufaro.solfa

import androidx.compose.runtime.MutableState
import java.io.File

fun writeExpandedContent(
    expandedContent: String, currentTempFile: MutableState<File?>
) {
    currentTempFile.value?.writeText(expandedContent)
}
