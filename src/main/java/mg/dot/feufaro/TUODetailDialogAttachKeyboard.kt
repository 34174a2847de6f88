/*
 * Wraps a call to attachKeyboardToVoice as a no-argument function that can be handed out as a
 * handler. The constructor only captures its arguments. Each invoke forwards the same references,
 * so the mutable states and snapshot collections are read and changed when the call happens, not
 * when the object was built.
 */
package mg.dot.feufaro

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.ui.platform.SoftwareKeyboardController
import mg.dot.feufaro.solfa.TUOEditState
import mg.dot.feufaro.ui.SolfaKeyboardState

class TUODetailDialogAttachKeyboard(
    private val index: Int,
    private val position: Int,
    private val wordIndex: Int,
    private val textState: MutableState<Any?>,
    private val stateB: MutableState<Any?>,
    private val stateC: MutableState<Any?>,
    private val stateD: MutableState<Any?>,
    private val durations: SnapshotStateList<String>,
    private val keyLabels: SnapshotStateMap<Int, String>,
    private val durationMap: SnapshotStateMap<Int, String>,
    private val extraMap: SnapshotStateMap<Int, String>,
    private val wordMap: SnapshotStateMap<Int, String>,
    private val keyboardController: SoftwareKeyboardController,
    private val label: String,
    private val onDismiss: () -> Unit,
    private val onSelect: (TUOEditState) -> Unit,
    private val editState: TUOEditState,
    private val keyboardState: SolfaKeyboardState,
    private val enabled: Boolean
) : Function0<Unit> {
    override fun invoke() {
        // The call passes position and wordIndex before index, which differs from the constructor
        // order, so keep both orders in step when adding or moving parameters.
        attachKeyboardToVoice(
            position,
            wordIndex,
            index,
            textState,
            stateB,
            stateC,
            stateD,
            durations,
            keyLabels,
            durationMap,
            extraMap,
            wordMap,
            keyboardController,
            label,
            onDismiss,
            onSelect,
            editState,
            keyboardState,
            enabled
        )
    }
}
