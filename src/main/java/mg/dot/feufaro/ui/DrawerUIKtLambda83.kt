/*
 * Composes the content of a BoxWithConstraints that places the solfa keyboard panel. It reads the
 * maximum size and decides visibility from four conditions. It builds fade-plus-scale transitions
 * and picks one of two layouts: a 360-wide box placed near an anchor or a stored offset, or a
 * bottom strip. It then passes state, density and the size to DrawerUIKtLambda153 inside
 * AnimatedVisibility. The captured Density converts the pixel anchor into dp.
 */
package mg.dot.feufaro.ui

import androidx.compose.animation.AnimatedVisibilityKt
import androidx.compose.animation.EnterExitTransitionKt
import androidx.compose.foundation.layout.BoxScopeInstance
import androidx.compose.foundation.layout.BoxWithConstraintsScopeImpl
import androidx.compose.foundation.layout.OffsetKt
import androidx.compose.foundation.layout.SizeKt
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.internal.Utils_jvmKt
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.DpOffset

class DrawerUIKtLambda83(
    val state: SolfaKeyboardState,
    val isWide: Boolean,
    val isActive: Boolean,
    val isCustom: Boolean,
    val this_BoxWithConstraints: Density
) : Function3<Any?, Any?, Any?, Any> {

    override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any {
        val BoxWithConstraints = p1 as BoxWithConstraintsScopeImpl
        val composer = p2 as Composer
        var changed = p3 as Int
        // When the caller has not reported whether the scope changed (both bits of mask 6 clear),
        // the composer compares it and records 4 if it changed or 2 if not.
        if ((changed and 6) == 0) {
            changed = changed or (if ((composer as ComposerImpl).changed(BoxWithConstraints)) 4 else 2)
        }
        var visible = false
        // execute is false only when the masked flags equal 18. For example, changed equal to 18
        // allows skipping.
        val execute = (changed and 19) != 18
        val composerImpl = composer as ComposerImpl
        if (composerImpl.shouldExecute(execute, changed and 1)) {
            val maxWidth = BoxWithConstraints.getMaxWidth_D9Ej5fM()
            val maxHeight = BoxWithConstraints.getMaxHeight_D9Ej5fM()
            // All four conditions must hold. Otherwise AnimatedVisibility is still composed but
            // stays hidden, or plays its exit animation.
            if (state.isVisible && state.isDialogActive && isWide && isActive) {
                visible = true
            }
            val enterTransition = EnterExitTransitionKt.`fadeIn$default`(null, 3)
                .plus(EnterExitTransitionKt.`scaleIn_L8ZKh_E$default`(null, 5))
            val exitTransition = EnterExitTransitionKt.`fadeOut$default`(null, 3)
                .plus(EnterExitTransitionKt.`scaleOut_L8ZKh_E$default`(5))
            val density = this_BoxWithConstraints
            val modifier: Modifier
            if (isCustom) {
                val dialogWidth = 360f
                // For example, a maxHeight of 800 gives a panel height of 280.
                val dialogHeight = 0.35f * maxHeight
                val customOffset = state.customOffset
                val packedOffset: Long
                // A stored customOffset takes priority over the placement computed from the
                // anchor.
                if (customOffset != null) {
                    packedOffset = customOffset.packedValue
                } else {
                    // Place the dialog beside its anchor position, kept inside the available space
                    val positionX = (state.dialogPosition.packedValue shr 32).toInt().toFloat()
                    val positionY = (state.dialogPosition.packedValue and 0xffffffffL).toInt().toFloat()
                    val anchorX = density.toDp_u2uoSUM_2(positionX)
                    val anchorY = density.toDp_u2uoSUM_2(positionY)
                    val offsetX: Float
                    // If the space right of the anchor minus 150 is at least dialogWidth, the
                    // panel goes 140 right of the anchor: with maxWidth 800 and anchorX 200, 450 ≥
                    // 360 gives x 340. Otherwise it goes left of the anchor by width plus 10,
                    // clamped to at least 10: with maxWidth 600 and anchorX 300, -70 becomes 10.
                    if ((maxWidth - anchorX - 150).compareTo(dialogWidth) >= 0) {
                        offsetX = anchorX + 140
                    } else {
                        val margin = 10f
                        val candidate = Dp(anchorX - dialogWidth - margin)
                        val minimum = Dp(margin)
                        offsetX = (if (candidate.compareTo(minimum) < 0) minimum else candidate).value
                    }
                    val offsetY: Float
                    // With maxHeight 800 and height 280, anchorY 400 leaves 350 ≥ 280, so y stays
                    // 400, under the cap of 510. With anchorY 500, 250 < 280, so y becomes 510,
                    // clamped to at least 10.
                    if ((maxHeight - anchorY - 50).compareTo(dialogHeight) >= 0) {
                        val candidate = Dp(anchorY)
                        val maximum = Dp(maxHeight - dialogHeight - 10)
                        offsetY = (if (candidate.compareTo(maximum) > 0) maximum else candidate).value
                    } else {
                        val margin = 10f
                        val candidate = Dp(maxHeight - dialogHeight - margin)
                        val minimum = Dp(margin)
                        offsetY = (if (candidate.compareTo(minimum) < 0) minimum else candidate).value
                    }
                    // x goes in the high bits and y in the low bits as float bits, which is the
                    // layout DpOffset.getX and getY read below.
                    packedOffset = (offsetX.toRawBits().toLong() shl 32) or (offsetY.toRawBits().toLong() and 0xffffffffL)
                }
                // The offset is applied as start and top padding, then the box is fixed at 360
                // wide and dialogHeight tall.
                modifier = SizeKt.height_3ABfNKs(
                    SizeKt.width_3ABfNKs(
                        OffsetKt.`padding_qDBjuR0$default`(
                            Modifier.Companion_2,
                            DpOffset.getX_D9Ej5fM(packedOffset), DpOffset.getY_D9Ej5fM(packedOffset), 0.0f, 0.0f, 12
                        ),
                        dialogWidth
                    ),
                    dialogHeight
                )
            } else {
                // Without custom placement, the panel is full width, 30% of the height, and
                // aligned to the bottom centre.
                val fillModifier = SizeKt.fillMaxHeight(SizeKt.fillMaxWidth(Modifier.Companion_2, 1.0f), 0.3f)
                val alignment = Alignment.Companion.BottomCenter
                modifier = BoxScopeInstance.align(fillModifier, alignment)
            }
            // The inner lambda receives maxWidth and maxHeight, so its content lays out against
            // the same bounds used here.
            AnimatedVisibilityKt.AnimatedVisibility(
                visible, modifier, enterTransition, exitTransition, null,
                Utils_jvmKt.rememberComposableLambda(
                    239040462, composerImpl,
                    DrawerUIKtLambda153(state, density, maxWidth, maxHeight, isCustom)
                ),
                composerImpl, 200064, 16
            )
        } else {
            // When skipping, the previously composed panel is kept as it was.
            composerImpl.skipToGroupEnd()
        }
        return Unit
    }
}
