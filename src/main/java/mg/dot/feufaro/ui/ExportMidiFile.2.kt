/*
 * Asks for a save path and, if one is chosen, exports a MIDI file using the shared model's current
 * tempo and transposition; other exceptions are printed and dropped.
 */
package mg.dot.feufaro.ui

import mg.dot.feufaro.viewmodel.SolfaScreenModel
import unnamed.SharedScreenModel
import kotlin.coroutines.cancellation.CancellationException

private suspend fun exportMidiFile(
        sharedScreenModel: SharedScreenModel,
        songTitle: String,
        solfaScreenModel: SolfaScreenModel
) {
    try {
        // For example, "Ave Maria" becomes Ave_Maria.mid, and an empty title becomes
        // partition.mid.
        val safeTitle = songTitle.replace(' ', '_').ifEmpty { "partition" }
        val fileName = "$safeTitle.mid"

        val savePath =
                solfaScreenModel.fileRepository.pickSavePath(
                        defaultName = fileName,
                        dialogTitle = "Enregistrer le fichier MIDI"
                )

        if (!savePath.isNullOrEmpty()) {
            // Lire les valeurs directement
            val currentBpm = sharedScreenModel.currentBpmFlow.value
            val transposition = sharedScreenModel.transpositionInterval.value

            solfaScreenModel.generateMidiFile(
                    bpm = currentBpm.toFloat(),
                    exportPath = savePath,
                    transposition = transposition
            )
        }
    } catch (e: CancellationException) {
        // Rethrown so that cancelling the coroutine still stops it rather than being caught by the
        // general handler below.
        throw e
    } catch (e: Exception) {
        e.printStackTrace()
    }
}
