/*
 * Clears the playlist message 2500 ms after being invoked, but only if one is set; a null message
 * returns at once.
 */
package mg.dot.feufaro

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

class PlaylistMessageClearer(
    private val playlistMessage: MutableState<String?>
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        if (playlistMessage.value != null) {
            delay(2500)
            playlistMessage.value = null
        }
    }
}
