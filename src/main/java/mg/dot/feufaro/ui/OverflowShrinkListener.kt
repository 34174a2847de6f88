/*
 * Reacts to each text layout result for a text whose style lives in fontSizeState. Every
 * overflowing layout lowers the font size by 1 sp, which causes another layout. This repeats until
 * the text fits or the size is no longer above maxFontSize, and then doneState becomes true. For
 * example, starting at 12.sp with maxFontSize 9.sp, overflowing text is tried at 11, 10 and 9
 * before it stops.
 */
package mg.dot.feufaro.ui

import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.sp

class OverflowShrinkListener(
    private val maxFontSize: TextUnit,
    private val fontSizeState: MutableState<TextStyle>,
    private val doneState: MutableState<Boolean>
) : ((TextLayoutResult) -> Unit) {
    override fun invoke(textLayoutResult: TextLayoutResult) {
        if(textLayoutResult.hasVisualOverflow) {
            fontSizeState.value.fontSize.let { currentFontSize ->
                if(currentFontSize > maxFontSize) {
                    // shrink by one and wait until next layout
                    fontSizeState.value = fontSizeState.value.copy(
                        fontSize = (currentFontSize.value - 1).sp
                    )
                } else {
                    // can't shrink anymore, stop
                    doneState.value = true
                }
            }
        } else {
            // text is ok.
            doneState.value = true
        }
    }
}
