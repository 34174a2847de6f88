/*
 * Installs the deep-link callback that loads received URLs into the solfa screen model, then
 * replays any content queued before that callback existed.
 */
package mg.dot.feufaro

import mg.dot.feufaro.viewmodel.SolfaScreenModel
import unnamed.SharedScreenModel

fun consumePendingDeepLink(
    sharedScreenModel: SharedScreenModel,
    solfaScreenModel: SolfaScreenModel
) {
    DeepLinkHandler.onSongReceived = { text, url ->
        solfaScreenModel.loadExternalFile(url)
    }
    // Content that arrived before the screen was ready is handled now
    val pending = DeepLinkHandler.pendingData
    if (pending != null) {
        val (text, url) = pending
        println("DeepLink: consommation du contenu en attente pour $url")
        DeepLinkHandler.onSongReceived?.invoke(text, url)
        // Cleared after the replay so a later call does not load the same content again.
        DeepLinkHandler.pendingData = null
    }
}
