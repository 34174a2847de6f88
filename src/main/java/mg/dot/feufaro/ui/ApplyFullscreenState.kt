package mg.dot.feufaro.ui

import androidx.compose.runtime.State

/** Passes the current fullscreen setting to the fullscreen controller. */
fun applyFullscreenState(
    fullscreenController: (Boolean) -> Unit,
    isFullScreenEnabled: State<Boolean>
) {
    // Reads the state once; a later change needs another call.
    fullscreenController(isFullScreenEnabled.value)
}
