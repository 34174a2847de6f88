/*
 * Serves as a one-argument callback for two dialog effects, picked by the public constructor used.
 * The keyboard branch marks the solfa keyboard dialog active at the given offset and returns an
 * object built from that state. The text-size branch shrinks a font size after an overflowing
 * layout. invoke casts the branch-specific fields back.
 */
package mg.dot.feufaro

import androidx.activity.compose.`BackHandlerKt$BackHandler$2$1$invoke$$inlined$onDispose$1`
import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.sp
import mg.dot.feufaro.ui.SolfaKeyboardState

class TUODetailDialogEffects private constructor(
    private val classId: Int,
    private val state: Any,
    private val offset: Any,
) : Function1<Any, Any> {
    constructor(state: SolfaKeyboardState, offset: IntOffset) : this(0, state, offset)

    /**
     * downPx is stored in the offset slot and acts as the lower bound for shrinking.
     */
    constructor(downPx: TextUnit, state: MutableState<TextUnit>) : this(1, state, downPx)

    override fun invoke(input: Any): Any {
        return when (classId) {
            0 -> {
                val state = state as SolfaKeyboardState
                state.isDialogActive = true
                state.dialogPosition = offset as IntOffset
                `BackHandlerKt$BackHandler$2$1$invoke$$inlined$onDispose$1`(11, state)
            }

            else -> {
                val textLayoutResult = input as TextLayoutResult
                // Shrink the font by 10% while the text overflows and is still above the minimum size
                if (textLayoutResult.hasVisualOverflow) {
                    val state = state as MutableState<TextUnit>
                    val cur = state.value
                    // Starting at 20.sp with a 12.sp bound, successive overflows give 18, 16.2,
                    // 14.58, 13.12 and then 11.81. The check runs before the cut, so the size can
                    // end one step below the bound.
                    if (cur > offset as TextUnit) {
                        state.value = (cur.value * 0.9f).sp
                    }
                }
                Unit
            }
        }
    }
}
