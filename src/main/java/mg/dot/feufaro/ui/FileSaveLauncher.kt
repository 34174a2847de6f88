package mg.dot.feufaro.ui

import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

/**
 * Holds the launcher of the system "create document" picker; callers open it with
 * `launcher.launch(name)`, the suggested file name.
 */
class FileSaveLauncher(val launcher: ManagedActivityResultLauncher<String, Uri?>)

/**
 * The chosen document is passed on as its Uri string; a cancelled pick gives null.
 */
@Composable
fun rememberFileSaveLauncher(onResult: (String?) -> Unit): FileSaveLauncher {
    val launcher = rememberLauncherForActivityResult(
        ActivityResultContracts.CreateDocument("text/plain")
    ) { uri: Uri? -> onResult(uri?.toString()) }
    return remember(launcher) { FileSaveLauncher(launcher) }
}
