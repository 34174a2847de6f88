package mg.dot.feufaro.viewmodel

import cafe.adriel.voyager.core.model.ScreenModel
import cafe.adriel.voyager.core.model.screenModelScope

import androidx.compose.runtime.mutableStateOf
import kotlinx.coroutines.launch

import mg.dot.feufaro.AndroidFileRepository
import mg.dot.feufaro.DeepLinkHandler
import mg.dot.feufaro.solfa.Solfa
import mg.dot.feufaro.solfa.TUOEditState
import mg.dot.feufaro.solfa.saveChosenFile

class SolfaScreenModel(
    val fileRepository: AndroidFileRepository,
    val solfa: Solfa
) : ScreenModel {
    
    /**
     * Replaces any previously set global callback, so the newest model receives songs.
     */
    init {
        // Configuration du callback pour les deep links/QR codes
        DeepLinkHandler.onSongReceived = { content, title ->
            println("Intégration de la partition: $title")
            loadExternalFile(title)
        }
        // Vérifier s'il y a du contenu en attente (deep link au lancement)
        DeepLinkHandler.pendingData?.let { (content, title) ->
            println("DeepLink: consommation du contenu en attente pour $title")
            DeepLinkHandler.onSongReceived?.invoke(content, title)
            // Cleared so a later instance's init does not load the same song again.
            DeepLinkHandler.pendingData = null // Nettoyer après consommation
        }
    }

    /**
     * Runs on the caller's thread; the arguments are passed unchanged to [Solfa.generateMidiFile].
     */
    fun generateMidiFile(bpm: Float, exportPath: String, transposition: Int) {
        solfa.generateMidiFile(
            transposition = transposition,
            bpm = bpm,
            outputPath = exportPath
        )
    }

    fun newSolfa(metadata: PartitionMetadata) {
        // Returns immediately; cancelled if this screen model is disposed.
        screenModelScope.launch {
            solfa.createNewSolfa(metadata)
        }
    }

    fun loadFromFile(path: String) {
        solfa.parse(path)
    }

    fun loadExternalFile(path: String) {
        // Passe le nom du fichier à la logique existante
        solfa.sharedScreenModel.reset()
        solfa.parse(path)
        println("QR Scan: Chargement terminé pour $path")
    }

    /** "Save as": the song's text goes to the chosen destination, which becomes the active file. */
    suspend fun onFileSaved(path: String, result: String?) {
        val chosenPath = result ?: return
        val content = solfa.sharedScreenModel.fileContent.value ?: fileRepository.readFileContent(path)
        saveChosenFile(solfa.sharedScreenModel, mutableStateOf(content), chosenPath, this)
    }

    /** A drawer row's stop badge: stops the song at path, the one playing, and rewinds it. */
    fun setStop(path: String) {
        println("Stop $path")
        solfa.sharedScreenModel.stopPlayer()
    }

    fun saveTUOEdit(editState: TUOEditState) {
        screenModelScope.launch {
            solfa.saveTUOEdit(editState)
        }
    }
}
