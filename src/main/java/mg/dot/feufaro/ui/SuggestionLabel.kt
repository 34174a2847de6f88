/*
 * Defines two small composable labels. SuggestionLabel draws a suggestion in monospace labelLarge
 * text. InstrumentIconLabel draws an instrument's icon as 18sp text.
 */
package mg.dot.feufaro.ui

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.sp

import mg.dot.feufaro.midi.MidiInstrument

class SuggestionLabel(
    private val suggestion: String,
) : @Composable (() -> Unit) {
    @Composable
    override fun invoke() {
        Text(
            text = suggestion,
            fontFamily = FontFamily.Monospace,
            style = MaterialTheme.typography.labelLarge
        )
    }
}

class InstrumentIconLabel(
    private val instrument: MidiInstrument,
) : @Composable (() -> Unit) {
    @Composable
    override fun invoke() {
        // isBlank treats both an empty icon and a whitespace-only icon as missing.
        val icon = instrument.icon
        // Falls back to a musical note when the instrument has no icon
        Text(
            text = if (icon.isBlank()) "\ud83c\udfb5" else icon,
            fontSize = 18.sp
        )
    }
}
