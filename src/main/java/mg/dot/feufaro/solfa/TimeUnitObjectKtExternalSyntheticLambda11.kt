/*
 * Renders one line of bold text that can switch between two strings, using either of two layouts
 * chosen by classId. Id 0 emits a full-width BoxWithConstraints whose content is a second instance
 * of this class with id 1. Every other id draws the Text itself. The font size is read from a
 * shared MutableState, and sizeLimit together with that state goes into the text-layout callback.
 */
package mg.dot.feufaro.solfa

import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.internal.rememberComposableLambda
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.TextUnit
import kotlin.jvm.functions.Function3
import mg.dot.feufaro.TUODetailDialogKtExternalSyntheticLambda2

class TimeUnitObjectKtExternalSyntheticLambda11(
    private val showFirst: Boolean,
    private val firstText: String?,
    private val secondText: String?,
    private val fontSize: MutableState<TextUnit>,
    private val sizeLimit: Long,
    private val classId: Int
) : Function3<Any?, Composer, Int, Unit> {
    /**
     * All fields are copied into the nested instance, so both layouts see the same text, size
     * state and limit.
     */
    override fun invoke(receiver: Any?, composer: Composer, changed: Int): Unit = when (classId) {
        0 -> {
            // Content of the TextButton row
            if (composer.shouldExecute((changed and 0x11) != 16, changed and 1)) {
                BoxWithConstraints(
                    modifier = Modifier.fillMaxWidth(1.0f),
                    content = rememberComposableLambda(
                        -1787080613,
                        true,
                        TimeUnitObjectKtExternalSyntheticLambda11(showFirst, firstText, secondText, fontSize, sizeLimit, 1)
                    )
                )
            } else {
                composer.skipToGroupEnd()
            }
        }
        else -> {
            // Content of the BoxWithConstraints
            if (composer.shouldExecute((changed and 0x11) != 16, changed and 1)) {
                // A null string is shown as empty text rather than failing.
                val text = if (showFirst) firstText ?: "" else secondText ?: ""
                val color: Color
                // Each branch opens its own replace group so the composer can tell which colour
                // path ran; both branches must reach the single endReplaceGroup below.
                if (!showFirst) {
                    composer.startReplaceGroup(602472130)
                    color = MaterialTheme.colorScheme.primary
                } else {
                    composer.startReplaceGroup(602473973)
                    val secondary = MaterialTheme.colorScheme.secondary
                    // Only RGB is scaled and alpha is kept, so secondary (0.5, 0.6, 0.8) becomes
                    // (0.2, 0.24, 0.32), a darker shade of the same colour.
                    color = secondary.copy(
                        red = secondary.red * 0.4f,
                        green = secondary.green * 0.4f,
                        blue = secondary.blue * 0.4f
                    )
                }
                composer.endReplaceGroup()
                // Reading fontSize.value here subscribes this content to that state, so a new size
                // recomposes the text.
                val style = TextStyle(color = color, fontSize = fontSize.value, fontWeight = FontWeight.Bold)
                var onTextLayout = composer.rememberedValue()
                // The callback is built only on the first composition and is reused on later
                // recompositions rather than rebuilt.
                if (onTextLayout === Composer.Empty) {
                    onTextLayout = TUODetailDialogKtExternalSyntheticLambda2(sizeLimit, fontSize)
                    composer.updateRememberedValue(onTextLayout)
                }
                // softWrap false, one line and visible overflow keep the text on a single line
                // even when it is wider than the box.
                @Suppress("UNCHECKED_CAST")
                Text(
                    text = text,
                    overflow = TextOverflow.Visible,
                    softWrap = false,
                    maxLines = 1,
                    onTextLayout = onTextLayout as (TextLayoutResult) -> Unit,
                    style = style
                )
            } else {
                composer.skipToGroupEnd()
            }
        }
    }
}
