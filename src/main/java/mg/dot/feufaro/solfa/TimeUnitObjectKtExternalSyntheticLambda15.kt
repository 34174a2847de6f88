/*
 * Starts an edit-source task in a coroutine when invoked and returns without waiting for it.
 */
package mg.dot.feufaro.solfa

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import mg.dot.feufaro.ui.FileSaveLauncher
import mg.dot.feufaro.viewmodel.SolfaScreenModel
import unnamed.SharedScreenModel
import kotlin.jvm.functions.Function0

class TimeUnitObjectKtExternalSyntheticLambda15(
    private val scope: CoroutineScope,
    private val enabled: Boolean,
    private val solfaModel: SolfaScreenModel,
    private val saveLauncher: FileSaveLauncher,
    private val source: String,
    private val contentState: MutableState<String>,
    private val nameState: MutableState<String>,
    private val sharedModel: SharedScreenModel,
    private val messageState: MutableState<String?>
) : Function0<Unit> {
    override fun invoke() {
        // The three MutableState holders are handed over as the same objects, so the task works on
        // the state that the caller's UI reads.
        val task = TimeUnitObjectKtEditSourceCompose4111411(
            enabled,
            solfaModel,
            saveLauncher,
            source,
            contentState,
            nameState,
            sharedModel,
            messageState,
            null
        )
        // The work runs in the given scope and is cancelled along with it.
        scope.launch(block = task)
    }
}
