/*
 * Two composable function objects draw parts of one instrument row: the headline text with program
 * number and name, and a check icon that appears only for the selected row. Both take the
 * selection flag from the caller and mark selection with the theme's primary color.
 */
package mg.dot.feufaro.ui

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import mg.dot.feufaro.midi.MidiInstrument

class InstrumentItemContent(
    private val instrument: MidiInstrument,
    private val isSelected: Boolean
) : @Composable () -> Unit {
    @androidx.compose.runtime.Composable
    override fun invoke() {
        // For program 25 the text starts with "25 - " followed by the instrument name; a selected
        // row is bold and primary-colored.
        Text(
            text = "${instrument.program} - ${instrument.name}",
            color = if (isSelected) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.onSurface,
            fontWeight = if (isSelected) FontWeight.Bold else FontWeight.Normal
        )
    }
}

class InstrumentCheckContent(
    private val isSelected: Boolean,
    private val instrument: MidiInstrument
) :
    @Composable (() -> Unit) {
    @androidx.compose.runtime.Composable
    override fun invoke(){
        // When the row isn't selected nothing is emitted, so the trailing slot stays empty.
        if (isSelected) {
            Icon(
                imageVector = Icons.Filled.Check,
                contentDescription = "Valider ${instrument.name}",
                tint = MaterialTheme.colorScheme.primary
            )
        }
    }
}
