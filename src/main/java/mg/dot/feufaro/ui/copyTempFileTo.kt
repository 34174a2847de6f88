/*
 * Looks in the JVM temp directory for a file with the same name as the active file, writes its
 * bytes to the chosen path through the screen model's file repository, then loads that path on the
 * main dispatcher. A source that is missing, not a regular file or empty only prints a message,
 * and any exception is printed and swallowed.
 */
package mg.dot.feufaro.ui

import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import mg.dot.feufaro.viewmodel.SolfaScreenModel

// Copies the temporary copy of the active file to the chosen path, then opens it.
suspend fun copyTempFileTo(
    currentActiveFilePath: String,
    solfaScreenModel: SolfaScreenModel,
    chosenPath: String
) {
    try {
        delay(500)
        val tmpDir = System.getProperty("java.io.tmpdir")
        // Only the name part of the active path is kept, so /a/b/song.txt is looked up as
        // <tmpdir>/song.txt.
        val fileName = File(currentActiveFilePath).name
        val sourceFile = File(tmpDir, fileName)

        if (sourceFile.exists() && sourceFile.isFile) {
            val songBytes = sourceFile.readBytes()

            if (songBytes.isNotEmpty()) {
                solfaScreenModel.fileRepository.saveLocalFile(chosenPath, songBytes)
                withContext(Dispatchers.Main) {
                    println("Succès : ${songBytes.size} octets copiés vers $chosenPath")
                    solfaScreenModel.loadExternalFile(chosenPath)
                }
            } else {
                println("Erreur : Le fichier source dans /tmp est vide.")
            }
        } else {
            println("Erreur : Fichier source introuvable à l'adresse ${sourceFile.path} ${sourceFile.absolutePath}")
        }
    } catch (e: Exception) {
        e.printStackTrace()
    }
}
