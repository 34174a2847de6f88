/*
 * Lays out the inside of one measure tile: a Row filling the tile, padded 8 dp at each side, with
 * SpaceBetween pushing the label left and a 20 dp radio mark right. Both parts follow the
 * isSelected flag computed upstream, and the row has no click handling of its own.
 */
package mg.dot.feufaro.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.RadioButton
import androidx.compose.material3.RadioButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

/**
 * Content of a measure tile: the label on the left and a radio indicator on the right. The label
 * text is coloured with labelColor when not selected, while the radio ring uses radioUnselectedColor.
 */
class RadioRowLambda(
    private val isSelected: Boolean,
    private val selectedColor: Color,
    private val labelColor: Color,
    private val label: String,
    private val radioUnselectedColor: Color
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        Row(
            modifier = Modifier.fillMaxSize().padding(horizontal = 8.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.SpaceBetween
        ) {
            // A selected label is bold and drawn in selectedColor; any other label is normal
            // weight.
            val weight = if (isSelected) FontWeight.Bold else FontWeight.Normal
            Text(
                text = label,
                color = if (isSelected) selectedColor else labelColor,
                style = MaterialTheme.typography.bodyLarge,
                fontWeight = weight
            )

            // onClick = null makes the radio mark display-only. It takes no clicks, so a tap on it
            // reaches the enclosing clickable Surface in OptionItemLambda, which does the
            // selecting.
            RadioButton(
                selected = isSelected,
                onClick = null,
                modifier = Modifier.size(20.dp),
                colors = RadioButtonDefaults.colors(
                    selectedColor = selectedColor,
                    unselectedColor = radioUnselectedColor
                )
            )
        }
    }

}
