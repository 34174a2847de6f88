/*
 * Closes the drawer, then starts the QR scanner activity with a callback that passes each scanned
 * string to deep-link processing. The drawer is fully closed before the scanner opens.
 */
package mg.dot.feufaro.ui

import android.content.Intent

import androidx.compose.material3.DrawerState

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

import mg.dot.feufaro.instance
import mg.dot.feufaro.viewmodel.SolfaScreenModel

import unnamed.SharedScreenModel

suspend fun closeDrawerAndScanQr(
    drawerState: DrawerState,
    scope: CoroutineScope,
    sharedScreenModel: SharedScreenModel,
    solfaScreenModel: SolfaScreenModel,
) {
    drawerState.close()
    // The callback is not suspending, so each scanned string gets its own coroutine in scope.
    val callback: (String) -> Unit = { data: String ->
        scope.launch {
            processScannedUri(data, sharedScreenModel, solfaScreenModel)
        }
    }
    val intent = Intent(instance, QRScannerActivity::class.java).apply {
        addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    }
    // The callback is stored before startActivity runs, so it is already in place when the scanner
    // starts.
    QRScannerActivity.pendingResultCallback = callback
    instance.startActivity(intent)
}
