/*
 * Draws a 22dp IconButton showing actionIcon. Its click runs a TUODetailDialogKtLambda36 built
 * from the captured dialog state and the shared screen model. The action is remembered in the
 * composer and rebuilt only on first composition or when lyricLines, recheckedIndices, index,
 * mutablestate, the model instance or function change.
 */
package mg.dot.feufaro

import androidx.compose.foundation.layout.size
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import unnamed.SharedScreenModel

internal class TUODetailDialogKtLambda32(
    private val index: Int,
    private val sharedscreenmodel: SharedScreenModel,
    private val mutablestate: MutableState<String?>,
    private val stringValue: MutableState<String?>,
    private val extraState: MutableState<String?>,
    private val lyricLines: SnapshotStateMap<Int, TUOEditStrophe>,
    private val recheckedIndices: SnapshotStateMap<Int, String>,
    private val editstatemap_already_edited_strophes: SnapshotStateMap<Pair<Int, Int>, String>,
    private val string: String,
    private val function: Function1<Int, Unit>,
) : ((Composer, Int) -> Unit) {
    override fun invoke(composer: Composer, changed: Int) {
        val composer_impl = composer as ComposerImpl
        val default = changed and 0x3 != 0x2
        val forceSkip = changed and 0x1
        if (composer_impl.shouldExecute(default, forceSkip)) {
            val modifier = Modifier.size(22.dp)
            val linesChanged = composer_impl.changed(lyricLines)
            val indicesChanged = composer_impl.changed(recheckedIndices)
            val invalid = false or (linesChanged or indicesChanged)
            val indexChanged = composer_impl.changed(index)
            val invalidWithIndex = invalid or indexChanged
            val stateChanged = composer_impl.changed(mutablestate)
            val invalidWithState = invalidWithIndex or stateChanged
            // The model goes through changedInstance, which compares by identity, while the other
            // inputs go through changed.
            val modelChanged = composer_impl.changedInstance(sharedscreenmodel)
            val invalidWithModel = invalidWithState or modelChanged
            val functionChanged = composer_impl.changed(function)
            var onClick = composer_impl.rememberedValue()
            // Any one of the six checks, or an empty slot on the first run, creates a new action.
            // Otherwise the stored instance is reused, so the button keeps a stable onClick.
            if ((invalidWithModel or functionChanged) || onClick === Composer.Companion.Empty) {
                val action = TUODetailDialogKtLambda36(
                    index,
                    sharedscreenmodel,
                    stringValue,
                    extraState,
                    mutablestate,
                    editstatemap_already_edited_strophes,
                    lyricLines,
                    recheckedIndices,
                    string,
                    function,
                )
                // Storing the action lets the next recomposition reuse it instead of building it
                // again.
                composer_impl.updateRememberedValue(action)
                onClick = action
            }
            IconButton(
                onClick as () -> Unit,
                modifier,
                false,
                null,
                actionIcon,
                composer_impl,
                196656,
                28,
            )
        } else {
            // Skipping leaves the remembered action and the drawn button untouched.
            composer_impl.skipToGroupEnd()
        }
    }
}
