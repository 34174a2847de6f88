/*
 * A restart callback that runs MyTextEditField again with the arguments captured from its last
 * call. This lets the composer recompose the field on its own.
 */
package mg.dot.feufaro

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.text.font.GenericFontFamily

internal class TUODetailDialogKtLambda35(
    private val string: String,
    private val fontSize: Long,
    private val fontFamily: GenericFontFamily,
    private val lineHeight: Long,
    private val borderWidth: Float,
    private val brush: SolidColor,
    private val readOnly: Boolean,
    private val isError: Boolean?,
    private val onValueChange: Function1<String, Unit>,
    private val onExtraAction: Function1<Any?, Unit>,
    private val changed: Int,
    private val changed1: Int,
    private val defaults: Int,
) : ((Composer, Int) -> Unit) {
    override fun invoke(composer: Composer, changed: Int) {
        // Recomposition restart: forces the first changed flag bit
        val updatedChanged = updateChangedFlags(this.changed or 1)
        // Both flag words go through updateChangedFlags before reuse. The defaults mask is passed
        // as captured, so parameters that were left at their defaults stay at them.
        val updatedChanged1 = updateChangedFlags(changed1)
        val defaults = this.defaults
        MyTextEditField(
            string,
            fontSize,
            fontFamily,
            lineHeight,
            borderWidth,
            brush,
            readOnly,
            isError,
            onValueChange,
            onExtraAction,
            composer,
            updatedChanged,
            updatedChanged1,
            defaults,
        )
    }
}
