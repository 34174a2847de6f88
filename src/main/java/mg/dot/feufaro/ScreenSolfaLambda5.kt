/*
 * Renders the String held in state as Text inside a row. Ids 0 and 1 use the default text style,
 * while any other id shows the text bold in the theme's titleLarge style and secondary colour.
 */
package mg.dot.feufaro

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.font.FontWeight

class ScreenSolfaLambda5(
    private val classId: Int,
    private val state: MutableState<Any>,
) {

    @Composable
    operator fun RowScope.invoke() {
        when (classId) {
            0 -> {
                // state.value must hold a String, or the cast throws.
                Text(
                    text = state.value as String
                )
            }

            1 -> {
                Text(
                    text = state.value as String
                )
            }
            else -> {
                Text(
                    text = state.value as String,
                    style = MaterialTheme.typography.titleLarge.copy(fontWeight = FontWeight.Bold),
                    color = MaterialTheme.colorScheme.secondary
                )
            }
        }
    }
}
