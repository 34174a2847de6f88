/*
 * Overwrites the given file with the current editor text.
 */
package mg.dot.feufaro.solfa

import androidx.compose.runtime.MutableState
import java.io.File

fun saveCodeToExternalFile(externalFile: File, codeContent: MutableState<String>) {
    externalFile.writeText(codeContent.value)
}
