/*
 * Re-runs TuoChordRowItem with the values captured when it was first called, taking the composer
 * from the first argument.
 */
package mg.dot.feufaro.solfa

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier
import kotlin.jvm.functions.Function2
import unnamed.SharedScreenModel

class TimeUnitObjectKtExternalSyntheticLambda12(
    private val tuo: TimeUnitObject,
    private val model: SharedScreenModel,
    private val width: Float,
    private val index: Int,
    private val active: Boolean,
    private val onAction: Function1<Any, Unit>,
    private val modifier: Modifier,
    private val changed: Int
) : Function2<Any?, Any?, Unit> {
    override fun invoke(p1: Any?, p2: Any?) {
        val composer = p1 as Composer
        // The second argument is never read; the captured changed flags are passed with their
        // lowest bit set through updateChangedFlags.
        TuoChordRowItem(
            tuo,
            model,
            width,
            index,
            active,
            onAction,
            modifier,
            composer,
            updateChangedFlags(changed or 1)
        )
    }
}
