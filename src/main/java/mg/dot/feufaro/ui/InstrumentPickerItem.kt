/*
 * Draws one row of a lazy instrument list as a callable object that takes the item scope and an
 * index. It looks up the instrument by index and marks it selected when its program equals
 * selectedProgram. It passes that flag to the headline, leading and trailing slot contents. A
 * click only hands the instrument to onInstrumentSelected. The row's highlight changes only when
 * it is built again with a new selectedProgram.
 */
package mg.dot.feufaro.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ListItem
import androidx.compose.material3.ListItemDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import mg.dot.feufaro.midi.MidiInstrument

class InstrumentPickerItem(
    private val items: List<MidiInstrument>,
    private val selectedProgram: Int,
    private val onInstrumentSelected: (MidiInstrument) -> Unit
) :
    @Composable ((LazyItemScope, Int) -> Unit) {
    @androidx.compose.runtime.Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        // The index must lie within items, or the lookup throws.
        val instrument = items[index]
        // Selection matches on program number, so every entry sharing that program shows as
        // selected.
        val isSelected = instrument.program == selectedProgram
        ListItem(
            // The slot contents are called from lambdas: a class whose supertype is a composable
            // function type can't be passed as one.
            headlineContent = { InstrumentItemContent(instrument, isSelected)() },
            leadingContent = { InstrumentIconLabel(instrument)() },
            trailingContent = { InstrumentCheckContent(isSelected, instrument)() },
            modifier = Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(8.dp))
                .clickable { onInstrumentSelected(instrument) },
            colors = ListItemDefaults.colors(
                containerColor = if (isSelected) {
                    // A selected row gets a faint primary tint at 12% opacity, and other rows show
                    // whatever lies behind them.
                    MaterialTheme.colorScheme.primary.copy(alpha = 0.12f)
                } else {
                    Color.Transparent
                }
            )
        )
    }
}
