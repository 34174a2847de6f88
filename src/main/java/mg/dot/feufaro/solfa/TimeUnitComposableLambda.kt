/*
 * Captures every argument of a TimeUnitComposable call when constructed and passes them back,
 * unchanged and in the same order, when the instance is invoked as a function.
 */
package mg.dot.feufaro.solfa

import androidx.compose.runtime.Composable
import androidx.compose.ui.focus.FocusRequester
import unnamed.SharedScreenModel

class TimeUnitComposableLambda(
    private val timeUnit: TimeUnitObject,
    private val timeUnitIdx: Int,
    private val voiceNum: Int,
    private val selected: Boolean,
    private val startUvEdit: Boolean,
    private val requester: FocusRequester,
    private val tuoSelectedBg: Int,
    private val hairpinAfter: HairpinRange?,
    private val showRepeat: Boolean,
    private val abState: SharedScreenModel.ABModeState?
) {
    @Composable
    operator fun invoke() {
        TimeUnitComposable(timeUnit, timeUnitIdx, voiceNum, selected, startUvEdit,
            requester, tuoSelectedBg, hairpinAfter, showRepeat, abState)
    }
}
