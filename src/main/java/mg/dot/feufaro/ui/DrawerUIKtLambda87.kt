/*
 * Shows an IconButton that calls value, with a shared ThemeKt icon, only when both isActive and
 * searchActive are false; otherwise it emits nothing.
 */
package mg.dot.feufaro.ui

import androidx.compose.material3.CardKt
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.internal.ComposableLambdaImpl

class DrawerUIKtLambda87(val isActive: Boolean, val searchActive: Boolean, val value: Function0<*>) : Function2<Any?, Any?, Any> {

    override fun invoke(p1: Any?, p2: Any?): Any {
        val composer = p1 as Composer
        val changed = p2 as Int
        val execute = (changed and 3) != 2
        val composerImpl = composer as ComposerImpl
        if (composerImpl.shouldExecute(execute, changed and 1)) {
            // Each branch uses a distinct replace-group key, so switching between them replaces
            // the button rather than updating it in place.
            if (isActive || searchActive) {
                composerImpl.startReplaceGroup(-11438707)
            } else {
                composerImpl.startReplaceGroup(45825919)
                val icon: ComposableLambdaImpl = ThemeKt.`lambda$724304525`
                CardKt.IconButton(value, null, false, null, icon, composerImpl, 196608, 30)
            }
            // This closes whichever replace group was started above.
            composerImpl.end(false)
        } else {
            composerImpl.skipToGroupEnd()
        }
        return Unit
    }
}
