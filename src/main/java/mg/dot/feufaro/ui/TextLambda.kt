/*
 * Composable that draws text in a given colour, taking the rest of its style from the surrounding
 * text style; the dropdown entries use it for their labels.
 */
package mg.dot.feufaro.ui

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

class TextLambda(private val text: String, private val color: Color) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        Text(text, color = color)
    }

}
