package mg.dot.feufaro

import androidx.compose.runtime.DisposableEffectResult

/**
 * Clears the static callback when the effect is disposed.
 */
internal class ClearSongReceivedHandler : DisposableEffectResult {
  override fun dispose() {
    // Reset on dispose so the static field no longer holds this effect's callback.
    DeepLinkHandler.onSongReceived = null
  }
}
