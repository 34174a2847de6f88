package mg.dot.feufaro.ui

import mg.dot.feufaro.viewmodel.SolfaScreenModel
import unnamed.SharedScreenModel

internal fun exportMidiFile(
    sharedScreenModel: SharedScreenModel,
    songTitle: String,
    solfaScreenModel: SolfaScreenModel
) {
    // Any failure while picking the path or generating the MIDI is printed and swallowed, so the
    // caller never sees it.
    try {
        // Génération d'un nom de fichier valide
        val safeTitle = songTitle.replace(" ", "_").ifEmpty { "partition" }
        val midiFileName = "$safeTitle.mid"

        // Ouvre la boîte de dialogue pour sélectionner l'emplacement
        val selectedPath = solfaScreenModel.fileRepository.pickSavePath(
            midiFileName,
            "Enregistrer le fichier MIDI"
        )

        // A null or empty path means nothing is written.
        if (!selectedPath.isNullOrEmpty()) {
            // Utilise la transposition et le BPM courants du modèle partagé
            val transposition = sharedScreenModel.transpositionInterval.value

            // Values are read once, at export time.
            val finalBpm = sharedScreenModel.currentBpmFlow.value

            // Génère le MIDI dans le chemin choisi
            solfaScreenModel.generateMidiFile(
                finalBpm,
                selectedPath,
                transposition
            )
        }
    } catch (e: Exception) {
        e.printStackTrace()
    }
}
