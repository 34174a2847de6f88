package mg.dot.feufaro.solfa

import androidx.compose.runtime.MutableState
import java.io.File
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import mg.dot.feufaro.viewmodel.SolfaScreenModel

suspend fun buildEditedSource(
    sourcePath: Ref.ObjectRef<String>,
    solfaScreenModel: SolfaScreenModel,
    fileName: String,
    codeContent: MutableState<String>,
    currentTempFile: MutableState<File?>
) {
    // Any failure other than cancellation, including inclusion expansion, is printed and swallowed, so the caller never
    // sees it.
    try {
        val localPath = sourcePath.element
        
        // Expansion des inclusions
        val finalCode = solfaScreenModel.solfa.expandInclusions(
            codeContent.value,
            localPath
        )
        
        // Créer un fichier temporaire si on n'en a pas encore ou s'il n'existe plus
        if (currentTempFile.value == null || !currentTempFile.value!!.exists()) {
            val tempDir = System.getProperty("java.io.tmpdir")
            // The path depends only on fileName, so builds with the same name share one temp file.
            currentTempFile.value = File(tempDir, fileName)
            currentTempFile.value?.deleteOnExit()
        }
        
        // The write finishes on the IO dispatcher before the build starts on the main thread.
        withContext(Dispatchers.IO) {
            writeExpandedContent(finalCode, currentTempFile)
        }
        
        // Construire le fichier temporaire
        withContext(Dispatchers.Main) {
            buildExpandedContent(solfaScreenModel, finalCode, currentTempFile)
        }
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        e.printStackTrace()
    }
}
