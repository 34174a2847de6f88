/*
 * Captures a time unit, icon colour, annotation offset, text styles and fonts, then renders
 * TuoHeaderDecorations with them when invoked.
 */
package mg.dot.feufaro.solfa

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontListFontFamily

class TuoHeaderDecorationsLambda(
    private val timeUnit: TimeUnitObject,
    private val iconColor: Color,
    private val annoYOffset: Float,
    private val textStyles: Map<String, TextStyle>,
    private val fontFamily: FontListFontFamily,
    private val regularFont: FontListFontFamily,
    private val bigFont: FontListFontFamily
) {
    @Composable
    operator fun invoke() {
        // The three font families share one type, so swapping them here would still compile.
        TuoHeaderDecorations(timeUnit, iconColor, annoYOffset, textStyles, fontFamily,
            regularFont, bigFont)
    }
}
