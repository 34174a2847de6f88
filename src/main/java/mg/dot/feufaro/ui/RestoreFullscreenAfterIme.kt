package mg.dot.feufaro.ui

import androidx.compose.runtime.State

/** Re-enables fullscreen once the IME is hidden, if fullscreen is enabled. */
fun restoreFullscreenAfterIme(
    isImeVisible: Boolean,
    fullscreenController: (Boolean) -> Unit,
    isFullScreenEnabled: State<Boolean>
) {
    // Only ever passes true; it never turns fullscreen off.
    if (!isImeVisible) {
        if (isFullScreenEnabled.value) {
            fullscreenController(true)
        }
    }
}
