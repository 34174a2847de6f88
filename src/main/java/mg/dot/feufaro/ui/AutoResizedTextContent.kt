/*
 * Holds the five arguments of AutoResizedText so the call can be stored and run later from a
 * composable context; each invoke passes them through unchanged.
 */
package mg.dot.feufaro.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.TextUnit

class AutoResizedTextContent(
    private val text: String,
    private val modifier: Modifier,
    private val style: TextStyle,
    private val minSize: TextUnit,
    private val maxSize: TextUnit
) {
    @Composable
    operator fun invoke() {
        AutoResizedText(text, modifier, style, minSize, maxSize)
    }
}
