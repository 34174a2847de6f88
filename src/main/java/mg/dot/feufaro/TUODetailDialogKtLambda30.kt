/*
 * Draws a 20dp IconButton whose icon and click action depend on the value flag. When value is true
 * it uses activeIcon with a TUODetailDialogKtLambda39 in mode 0; when false, inactiveIcon with
 * mode 1. The click action is cached in the composer's remembered slot. It is rebuilt only on
 * first composition or when strophes, solfaLines, entryIndex or function report a change, so
 * repeated recompositions keep the same lambda instance. Each branch sits in its own replace
 * group, so flipping value switches to that branch's own cached action.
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

internal class TUODetailDialogKtLambda30(
    private val value: Boolean,
    private val strophes: SnapshotStateMap<Int, TUOEditStrophe>,
    private val solfaLines: SnapshotStateMap<Int, List<LiteSolfaLine>>,
    private val entryIndex: Int,
    private val function: Function1<Int, Unit>,
    private val editstatemap_already_edited_strophes: SnapshotStateMap<Pair<Int, Int>, String>,
    private val string: String,
    private val mutablestate: MutableState<String?>,
    private val editablestate: MutableState<String>,
) : ((Composer, Int) -> Unit) {
    override fun invoke(composer: Composer, changed: Int) {
        val composer_impl = composer as ComposerImpl
        val default = changed and 0x3 != 0x2
        val forceSkip = changed and 0x1
        if (composer_impl.shouldExecute(default, forceSkip)) {
            val modifier = Modifier.size(20.dp)
            if (value) {
                // The group opened here must be closed by end(false) after the button, or the
                // composer's group nesting goes out of step.
                composer_impl.startReplaceGroup(1855336236)
                val strophesChanged = composer_impl.changed(strophes)
                val solfaLinesChanged = composer_impl.changed(solfaLines)
                // The checks are ORed, so any one changed input is enough to rebuild the action.
                // Only these four inputs are compared; editstatemap_already_edited_strophes,
                // string and the two mutable states are captured but do not trigger a rebuild.
                val invalid = false or (strophesChanged or solfaLinesChanged)
                val indexChanged = composer_impl.changed(entryIndex)
                val invalidWithIndex = invalid or indexChanged
                val functionChanged = composer_impl.changed(function)
                var onClick = composer_impl.rememberedValue()
                // Empty marks a slot that has never held a value, so the first composition always
                // builds the action.
                if ((invalidWithIndex or functionChanged) || onClick === Composer.Companion.Empty) {
                    val action = TUODetailDialogKtLambda39(
                        editstatemap_already_edited_strophes,
                        strophes,
                        solfaLines,
                        entryIndex,
                        string,
                        function,
                        mutablestate,
                        editablestate,
                        0,
                    )
                    // Storing the action lets the next recomposition find it through
                    // rememberedValue and skip the rebuild.
                    composer_impl.updateRememberedValue(action)
                    onClick = action
                }
                IconButton(
                    onClick as () -> Unit,
                    modifier,
                    false,
                    null,
                    activeIcon,
                    composer_impl,
                    196656,
                    28,
                )
                composer_impl.end(false)
            } else {
                // The key differs from the true branch, so each branch keeps its own remembered
                // action.
                composer_impl.startReplaceGroup(1857088759)
                val strophesChanged = composer_impl.changed(strophes)
                val solfaLinesChanged = composer_impl.changed(solfaLines)
                val invalid = false or (strophesChanged or solfaLinesChanged)
                val indexChanged = composer_impl.changed(entryIndex)
                val invalidWithIndex = invalid or indexChanged
                val functionChanged = composer_impl.changed(function)
                var onClick = composer_impl.rememberedValue()
                if ((invalidWithIndex or functionChanged) || onClick === Composer.Companion.Empty) {
                    val action = TUODetailDialogKtLambda39(
                        editstatemap_already_edited_strophes,
                        strophes,
                        solfaLines,
                        entryIndex,
                        string,
                        function,
                        mutablestate,
                        editablestate,
                        1,
                    )
                    composer_impl.updateRememberedValue(action)
                    onClick = action
                }
                IconButton(
                    onClick as () -> Unit,
                    modifier,
                    false,
                    null,
                    inactiveIcon,
                    composer_impl,
                    196656,
                    28,
                )
                composer_impl.end(false)
            }
        } else {
            // Nothing needs redrawing and skipping is allowed, so the button and its remembered
            // action stay as they were.
            composer_impl.skipToGroupEnd()
        }
    }
}
