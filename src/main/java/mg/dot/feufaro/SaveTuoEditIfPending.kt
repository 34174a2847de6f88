/*
 * Saves a pending TUO edit on the IO dispatcher and clears it from the shared model, or does
 * nothing when none is pending.
 */
package mg.dot.feufaro

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import mg.dot.feufaro.solfa.TUOEditState
import mg.dot.feufaro.viewmodel.SolfaScreenModel
import unnamed.SharedScreenModel

fun saveTuoEditIfPending(
    scope: CoroutineScope,
    tuoEditState: State<TUOEditState?>,
    sharedScreenModel: SharedScreenModel,
    solfaScreenModel: SolfaScreenModel
) {
    val state = tuoEditState.value ?: return
    scope.launch(Dispatchers.IO) { launchTuoEditSave(solfaScreenModel, state) }
    // Cleared right after the launch, without waiting for the save, so a repeat call skips this
    // edit.
    sharedScreenModel._tuoEditState.value = null
}
