/*
 * A recomposition entry that calls DrawerUIKt.SolfaKeyboardSection again with the captured state
 * and three flags, using changed flags derived from the constant 1.
 */
package mg.dot.feufaro.ui

import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.Composer

class DrawerUIKtLambda84(
    val state: SolfaKeyboardState,
    val isWide: Boolean,
    val isActive: Boolean,
    val isCustom: Boolean,
    changed: Int
) : Function2<Any?, Any?, Any> {

    override fun invoke(p1: Any?, p2: Any?): Any {
        val composer = p1 as Composer
        val changedFlags = AnchoredGroupPath.updateChangedFlags(1)
        DrawerUIKt.SolfaKeyboardSection(state, isWide, isActive, isCustom, composer, changedFlags)
        return Unit
    }
}
