package mg.dot.feufaro

import android.os.Environment

import java.io.File
import java.net.URLDecoder
import java.util.zip.GZIPInputStream

import kotlin.io.encoding.Base64
import kotlin.io.encoding.ExperimentalEncodingApi

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import mg.dot.feufaro.viewmodel.SolfaScreenModel

import unnamed.SharedScreenModel
import unnamed.loadPlaylistFromQrCode

object DeepLinkHandler {

    /**
     * Callback déclenché côté UI à la réception d'une partition :
     * lambda(contenu, chemin du fichier)
     */
    var onSongReceived: ((content: String, filePath: String) -> Unit)? = null

    /**
     * Stocke les données si reçues avant que le callback ne soit assigné
     */
    var pendingData: Pair<String, String>? = null

    // Passe à true dès qu'une partition reçue par deeplink a été transmise ou mise en attente
    var hasConsumedDeepLink = false

    /**
     * Décode un contenu encodé en Base64 URL-safe + décompresse avec GZIP.
     */
    @OptIn(ExperimentalEncodingApi::class)
    private fun decodeAndDecompress(encoded: String): String {
        return try {
            // 1. On remplace les caractères URI (espace, tiret, souligné) par leur équivalent Base64 standard
            val restoredBase64 = encoded
                .replace(" ", "+")
                .replace("-", "+")
                .replace("_", "/")
                .trim()

            // 2. On ajoute le padding manquant si nécessaire (=)
            val mod = restoredBase64.length % 4
            val paddedBase64 = restoredBase64 + "=".repeat((4 - mod) % 4)

            // 3. Décodage Base64 (Standard)
            val decodedBytes = Base64.Default.decode(paddedBase64)

            // 4. Décompression GZIP (Indispensable)
            val inputStream = java.io.ByteArrayInputStream(decodedBytes)
            val gzipStream = GZIPInputStream(inputStream)

            gzipStream.bufferedReader().use { it.readText() }
        } catch (e: Exception) {
            // Fallback si le contenu n'était pas compressé
            encoded
        }
    }

    /**
     * Parse un query string en Map<clé, valeur> en URL-décodant les values.
     * Gère le cas où la VALUE contient lui-même des "=" (ex: base64)
     * en ne splittant que sur le PREMIER "=" de chaque paire.
     * A bad %-escape makes the whole query unreadable: it reads as empty.
     */
    private fun parseQuery(query: String): Map<String, String> = try {
        query.split("&").associate { param ->
            val parts = param.split("=", limit = 2)
            val key = parts.getOrElse(0) { "" }
            val value = parts.getOrElse(1) { "" }
            key to URLDecoder.decode(value, "UTF-8")
        }
    } catch (e: IllegalArgumentException) { emptyMap() }

    /** A link whose data is missing or can't be read changes nothing: it only says so. */
    private suspend fun invalidLink() = withContext(Dispatchers.Main) {
        showPlatformToast("Lien invalide : données illisibles")
    }

    /**
     * Traite les données reçues par deeplink.
     */
    suspend fun processDeeplinkData(
        rawData: String,
        sharedScreenModel: SharedScreenModel,
        solfaScreenModel: SolfaScreenModel
    ) {
        if (!rawData.startsWith("feufaro://")) return

        // On retire le protocole personnalisé pour traiter le contenu
        val content = rawData.removePrefix("feufaro://")
        println("Bien reçu ici DLHLR ! $content")

        when {
            // --- Nouvelle Partition (Song) ---
            content.startsWith("song?") -> {
                val paramsString = content.substringAfter("?", content)
                val params = parseQuery(paramsString)

                val encodedData = params["file"] ?: return invalidLink()
                val fileName = params["name"] ?: "partition.txt"

                // Décompression
                val fileContent = decodeAndDecompress(encodedData)

                val filePath = try {
                    val docsDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS)
                    val feufaroDir = File(docsDir, "Feufaro").apply { mkdirs() }

                    // Seul le nom du fichier est conservé pour rester dans le dossier Feufaro
                    val file = File(feufaroDir, File(fileName).name)
                    file.writeText(fileContent)
                    file.absolutePath
                } catch (e: Exception) {
                    e.printStackTrace()
                    null
                } ?: return withContext(Dispatchers.Main) {
                    showPlatformToast("Impossible d'enregistrer la partition ${fileName.removeSuffix(".txt")}")
                }

                withContext(Dispatchers.Main) {
                    DeepLinkHandler.hasConsumedDeepLink = true

                    // LOGIQUE DE SYNCHRONISATION
                    if (DeepLinkHandler.onSongReceived != null) {
                        println("DeepLink: callback dispo → appel immédiat")
                        DeepLinkHandler.onSongReceived!!(fileContent, filePath)
                    } else {
                        println("DeepLink: callback null → mise en attente de $filePath")
                        DeepLinkHandler.pendingData = Pair(fileContent, filePath)
                    }

                    showPlatformToast("Partition ${fileName.removeSuffix(".txt")} importée avec succès")
                }
            }

            // --- Gestion de Playlist ---
            content.startsWith("playlist?") -> {
                val paramsString = content.substringAfter("?", content)
                val params = parseQuery(paramsString)

                val playlistName = params["name"] ?: "Playlist"
                val encodedData = params["data"] ?: return invalidLink()

                // Décompression du contenu de la playlist
                val fileContent = decodeAndDecompress(encodedData)
                if (fileContent.isBlank()) return invalidLink()

                // CHARGEMENT DE LA PLAYLIST
                val (exists, filepath) = withContext(Dispatchers.IO) {
                    sharedScreenModel.loadPlaylistFromQrCode(playlistName, fileContent)
                }

                withContext(Dispatchers.Main) {
                    if (exists) {
                        showPlatformToast("La playlist $playlistName existe déjà")
                    } else {
                        // On charge la nouvelle playlist ici
                        if (!filepath.isNullOrEmpty()) {
                            sharedScreenModel.reset()
                            solfaScreenModel.loadFromFile(filepath)
                        }
                        showPlatformToast("Playlist $playlistName importée avec succès")
                    }
                }
            }
        }
    }
}
