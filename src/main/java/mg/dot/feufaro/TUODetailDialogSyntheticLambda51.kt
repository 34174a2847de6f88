/*
 * Re-runs SolfaTextEditField with the arguments captured from an earlier call, so it can be
 * invoked again later with only a Composer.
 */
package mg.dot.feufaro

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.text.font.GenericFontFamily
import androidx.compose.ui.unit.TextUnit

class TUODetailDialogSyntheticLambda51(
    val text: String,
    val fontSize: TextUnit,
    val fontFamily: GenericFontFamily,
    val letterSpacing: TextUnit,
    val weight: Float,
    val cursorBrush: SolidColor,
    val highlighted: Boolean?,
    val enabled: Boolean,
    val onValueChange: (String) -> Unit,
    val onFocusChange: (Boolean) -> Unit,
    private val changedFlags: Int
) : Function2<Composer, Int, Unit> {
    override fun invoke(composer: Composer, changed: Int) {
        SolfaTextEditField(
            text,
            fontSize,
            fontFamily,
            letterSpacing,
            weight,
            cursorBrush,
            highlighted,
            enabled,
            onValueChange,
            onFocusChange,
            composer,
            updateChangedFlags(changedFlags or 1)
        )
    }
}
