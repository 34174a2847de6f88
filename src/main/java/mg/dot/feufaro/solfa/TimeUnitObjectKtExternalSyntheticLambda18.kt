/*
 * Re-runs EditorActionButtons with the captured editing flag, actions and callbacks, taking the
 * composer from the first argument.
 */
package mg.dot.feufaro.solfa

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import kotlin.jvm.functions.Function0
import kotlin.jvm.functions.Function2
import mg.dot.feufaro.ui.DrawerUIKtExternalSyntheticLambda19

class TimeUnitObjectKtExternalSyntheticLambda18(
    private val isEditing: Boolean,
    private val primaryAction: DrawerUIKtExternalSyntheticLambda19,
    private val secondaryAction: DrawerUIKtExternalSyntheticLambda19,
    private val onConfirm: Function0<Unit>,
    private val onCancel: Function0<Unit>,
    changed: Int
) : Function2<Any?, Any?, Unit> {
    /**
     * The second argument is not read, and the constructor's changed value is not stored; the
     * flags passed are always updateChangedFlags(1).
     */
    override fun invoke(p1: Any?, p2: Any?) {
        val composer = p1 as Composer
        EditorActionButtons(
            isEditing,
            primaryAction,
            secondaryAction,
            onConfirm,
            onCancel,
            composer,
            updateChangedFlags(1)
        )
    }
}
