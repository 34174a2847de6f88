package mg.dot.feufaro.solfa

import android.content.Intent
import android.net.Uri
import androidx.activity.result.ActivityResultLauncher
import kotlinx.coroutines.CoroutineScope
import mg.dot.feufaro.SaveSettings
import mg.dot.feufaro.filePickerLauncher
import mg.dot.feufaro.currentFilePickerCallback
import kotlinx.coroutines.launch

class LoadFileCoroutine(

	private val settings: SaveSettings,
	private val solfa: Solfa,
	private val screenModelScope: CoroutineScope,
) {

	/**
	 * Returns once the picker is launched; the file is read later, in the callback.
	 */
	suspend fun run() {

		solfa.fileRepository.getAppPublicFolder()

		// Specify allowed MIME types
		val mimeTypes = arrayOf("text/plain")

		val pickFile = { launcher: ActivityResultLauncher<Intent> ->
			launcher.launch(Intent(Intent.ACTION_OPEN_DOCUMENT).apply {
				addCategory(Intent.CATEGORY_OPENABLE)
				this.type = mimeTypes[0]

				// ✅ Add safety flags
				addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
				addFlags(Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION)
			})
		}

		// Callback for file selection
		val onFileSelected: (Uri?) -> Unit = { uri ->
			uri?.let {
				// Errors are only printed, so a bad pick never throws out of the callback.
				try {
					// ✅ Save last used directory
					val parentUri = it.getParentUri()
					// Saved before reading, so the folder is kept even if reading fails.
					settings.set("last_dir", parentUri.toString())

					// ✅ Process the file
					readBaseTxt(it)
				} catch (e: Exception) {
					e.printStackTrace()
				}
			}
		}

		// Local copy lets the null check and the launch use the same value.
		val launcher = filePickerLauncher
		if (launcher == null) {
			// No picker available: report that nothing was selected
			onFileSelected(null)
		} else {
			// Set the callback for file selection
			currentFilePickerCallback = onFileSelected

			// Launch the file picker
			pickFile(launcher)
		}
	}

	/** Opens the picked document as the current song; readFileLines reads content:// Uris. */
	private fun readBaseTxt(uri: Uri) {
		screenModelScope.launch { solfa.loadFileBlock(settings, uri.toString()) }
	}
}

/** The folder holding a document: the Uri cut at its last "/" or encoded "%2F". */
fun Uri.getParentUri(): Uri {
	val text = toString()
	return Uri.parse(text.substring(0, maxOf(text.lastIndexOf('/'), text.lastIndexOf("%2F"), 0)))
}
