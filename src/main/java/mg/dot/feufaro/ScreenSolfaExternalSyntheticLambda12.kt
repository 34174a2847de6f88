/*
 * Holds a coroutine scope, playlist path, checked flag and three string states, and when invoked
 * launches togglePlaylist with them in that scope without waiting.
 */
package mg.dot.feufaro

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import unnamed.SharedScreenModel

public class ScreenSolfaExternalSyntheticLambda12(
    private val scope: CoroutineScope,
    private val checked: Boolean,
    private val model: SharedScreenModel,
    private val path: String,
    private val firstState: MutableState<String>,
    private val secondState: MutableState<String>,
    private val thirdState: MutableState<String>,
) : () -> Unit {
    override fun invoke() {
        // The checked flag is the value captured at construction, not a live read at click time.
        scope.launch { togglePlaylist(checked, model, path, firstState, secondState, thirdState) }
    }
}
