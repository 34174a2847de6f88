/*
 * Jumps to the top and selects the first playlist stanza whenever the current stanza is outside a
 * non-empty playlist.
 */
package mg.dot.feufaro

import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.gestures.scrollBy
import androidx.compose.runtime.MutableState
import unnamed.SharedScreenModel

suspend fun scrollToCurrentStanza(
    sharedScreenModel: SharedScreenModel,
    scrollState: ScrollState,
    playlistStanzas: MutableState<List<Int>>,
    stanza: MutableState<Int>
) {
    // With playlist [2, 4] and stanza 3, the stanza becomes 2; an empty playlist changes nothing.
    if (playlistStanzas.value.isNotEmpty() && stanza.value !in playlistStanzas.value) {
        sharedScreenModel.setStanza(playlistStanzas.value.first())
        scrollState.scrollBy(-scrollState.value.toFloat())
    }
}
