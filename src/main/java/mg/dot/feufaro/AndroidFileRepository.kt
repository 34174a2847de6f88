package mg.dot.feufaro

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Environment
import android.widget.Toast

import androidx.core.content.FileProvider

import java.io.File
import java.io.IOException
import java.net.URLDecoder
import java.nio.charset.StandardCharsets

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import feufaro.composeapp.generated.resources.Res

class AndroidFileRepository(
    val context: Context
) {
    /**
     * Points at Documents/Feufaro in public external storage and creates it and its parents when
     * missing; the result of mkdirs is ignored.
     */
    fun getAppPublicFolder(): File {
            val docsDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS)
            val targetDir = File(docsDir, "Feufaro")
            if (!targetDir.exists()) {
                targetDir.mkdirs()
            }
            return targetDir
        }

    /**
     * Turns a SAF document Uri into a short path for toasts; strings that are not content Uris
     * come back unchanged, and a decoding failure returns the raw string.
     */
    private fun parseSafToRelativePath(uriString: String): String {
        if (!uriString.startsWith("content://")) {
            return uriString
        }
        return try {
            val decodedUri = URLDecoder.decode(uriString, StandardCharsets.UTF_8.name())
            // Keeps the text after "/document/", or the whole decoded string if there is none. For
            // example, ".../document/primary%3ADocuments%2FFeufaro%2Fa.svg" decodes to
            // "primary:Documents/Feufaro/a.svg" and yields "Documents/Feufaro/a.svg".
            val documentPart = decodedUri.substringAfter("/document/", decodedUri)
            when {
                // Ids starting with home: are relative to Documents, so that folder name is put
                // back in front.
                documentPart.startsWith("home:") -> {
                    val relativePath = documentPart.substringAfter("home:", documentPart)
                    "Documents/$relativePath"
                }
                documentPart.startsWith("primary:") -> {
                    "" + documentPart.substringAfter("primary:", documentPart)
                }
                // Any other volume id loses everything up to its first colon.
                documentPart.contains(":") -> {
                    "" + documentPart.substringAfter(":", documentPart)
                }
                else -> documentPart
            }
        } catch (e: Exception) {
            uriString
        }
    }

    private suspend fun readAssetFileLines(fileUri: String): List<String> {
        try {
            val repoUri = "assets://"
            val insidePackage = fileUri.removePrefix(repoUri)
            val fileWithRepoName = "files/$insidePackage"

            val assetFile = Res.readBytes(fileWithRepoName)
            return String(assetFile).split("\n")
        } catch (e: IOException) {
            println("Could not read /${fileUri.removePrefix("assets://")}")
            throw IOException("Could not read asset file: $fileUri", e)
        }
    }

    suspend fun readFileLines(filePath: String): List<String> = withContext(Dispatchers.IO) {
        // Only IOExceptions are replaced by the generic message; other exceptions, such as a
        // permission denial, propagate unchanged.
        try {
            if (filePath.startsWith("content://")) {
                val uri = Uri.parse(filePath)
                // openInputStream can return null, which is treated as a read failure.
                val inputStream = context.contentResolver.openInputStream(uri) ?: throw IOException("Impossible d'ouvrir : $filePath")

                // Uniquement les lignes
                inputStream.bufferedReader().readLines()

            } else if (filePath.startsWith("assets://")) {
                readAssetFileLines(filePath)

            } else {
                // MODE 3 : Chemin absolu classique (ex: /storage/emulated/0/...)
                val file = File(filePath)

                // Diagnostic : lis ces logs pour trouver l'erreur
                println("AndroidRead: Tentative sur ${file.absolutePath}")
                println("AndroidRead: Existe=${file.exists()} | Lisible=${file.canRead()}")

                if (!file.exists()) {
                    throw IOException("Le fichier n'existe pas : $filePath")
                }

                // useLines closes the file once the lines are collected.
                file.useLines { lines -> lines.toList() }
            }
        } catch (e: IOException) {
            // Le catch sert de net de sécurité pour afficher un message plus propre à l'utilisateur
            throw IOException("Failed to read file or asset '$filePath'")
        }
    }

    /**
     * A trailing newline survives only on the asset path: "a\nb\n" from assets splits to [a, b,
     * ""] and joins back to "a\nb\n", while the same local file gives [a, b] and "a\nb".
     */
    suspend fun readFileContent(filePath: String): String = withContext(Dispatchers.IO) {
        readFileLines(filePath).joinToString(separator = "\n")
    }

    /**
     * Writes the bytes, then reports on the main thread; any failure shows a short error toast and
     * is rethrown to the caller.
     */
    suspend fun saveLocalFile(filePath: String, data: ByteArray) {
        withContext(Dispatchers.IO) {
            try {
                // The path the file was written to: the Uri as given, or the resolved local file.
                val savedPath = if (filePath.startsWith("content://") || filePath.startsWith("file://")) {
                    val uri = Uri.parse(filePath)
                    // Mode "rwt" truncates, so a shorter save leaves no bytes from the old
                    // content.
                    context.contentResolver.openOutputStream(uri, "rwt")?.use {
                        it.write(data)
                        it.flush()
                    } ?: throw Exception("Impossible d'ouvrir l'Uri pour écriture")
                    filePath
                } else {
                    // A name without "/" goes into Documents/Feufaro; anything containing a slash
                    // is used as given.
                    val file = if (filePath.contains("/")) File(filePath)
                    else File(getAppPublicFolder(), filePath)

                    file.parentFile?.mkdirs()
                    file.writeBytes(data)
                    file.absolutePath
                }

                // Built from the requested path rather than savedPath, so a bare name stays bare
                // in the message.
                val displayPath = parseSafToRelativePath(filePath)

                // UI Toast
                withContext(Dispatchers.Main) {
                    // PDFs get openPdfFile's own toasts instead of the messages below.
                    if (filePath.endsWith(".pdf", ignoreCase = true)) {
                        openPdfFile(context, savedPath)
                    } else {
                        // On coupe avant "Documents/" finalement
                        val cleanDisplay = when {
                            // For example, "Documents/Feufaro/chant.svg" is kept as is, while
                            // "/data/x/chant.svg" shows as "chant.svg".
                            displayPath.contains("Documents/") -> {
                                "Documents/" + displayPath.substringAfter("Documents/")
                            }
                            else -> displayPath.substringAfterLast('/')
                        }

                        // For example, "settings.json" becomes "Settings mis à jour".
                        val msg = if (cleanDisplay.endsWith(".json", ignoreCase = true)) {
                            val baseName = cleanDisplay.substringBeforeLast(".").replaceFirstChar {
                                    it.uppercase()
                                }
                            "$baseName mis à jour"
                        } else {
                            // Cas général : fichier SVG ou autre (pas de .json dans le nom)
                            "Sauvegarde réussie dans : $cleanDisplay"
                        }

                        Toast.makeText(context.applicationContext, msg, Toast.LENGTH_LONG).show()
                    }
                }

            } catch (e: Exception) {
                e.printStackTrace()
                withContext(Dispatchers.Main) {
                    Toast.makeText(context, "Erreur de sauvegarde : ${e.message}", Toast.LENGTH_SHORT).show()
                }
                throw e
            }
        }
    }

    /**
     * Content Uris are used directly; local files go through the FileProvider authority, and a
     * missing local file returns with no toast at all.
     */
    suspend fun openPdfFile(context: Context, filePath: String) {
        val pdfUri = if (filePath.startsWith("content://")) {
            Uri.parse(filePath)
        } else {
            val file = File(filePath)
            if (!file.exists()) return

            FileProvider.getUriForFile(context, "mg.dot.feufaro.fileprovider", file)
        }

        val intent = Intent(Intent.ACTION_VIEW).apply {
            setDataAndType(pdfUri, "application/pdf")
            // The read grant lets the viewer open the FileProvider Uri, and NEW_TASK allows
            // starting from a non-Activity context.
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }

        val pathAffichage = if (filePath.contains("Documents/")) {
            "Documents/" + filePath.substringAfter("Documents/")
        } else {
            filePath.substringAfterLast('/')
        }

        // Toast de succès
        val toastShown = try {
            withContext(Dispatchers.Main) {
                Toast.makeText(
                    context.applicationContext,
                    "Fichier sauvegardé avec succès dans $pathAffichage",
                    Toast.LENGTH_LONG
                ).show()
            }
            true
        } catch (e: Exception) { false }

        // Ouverture
        if (toastShown) {
            try {
                context.startActivity(intent)
                return
            } catch (e: Exception) { /* Ignorer */ }
        }

        withContext(Dispatchers.Main) {
            Toast.makeText(context.applicationContext, "Aucun lecteur PDF trouvé", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Uses the same Documents/Feufaro folder as getAppPublicFolder and returns the absolute path
     * for defaultName without creating the file; type is not used.
     */
    fun pickSavePath(defaultName: String, type: String?): String {
        val docsDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS)
        val targetDir = File(docsDir, "Feufaro")
        if (!targetDir.exists()) {
            targetDir.mkdirs()
        }
        return File(targetDir, defaultName).absolutePath
    }
}
