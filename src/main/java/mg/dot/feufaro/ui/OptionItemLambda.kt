/*
 * Draws one measure tile: a 70 by 48 dp clickable Surface whose fill and border reflect
 * isSelected, holding a RadioRowLambda with the label and radio mark. Clicking writes label into
 * the shared selected state. isSelected is worked out by the caller, so the highlight moves only
 * when the caller recomposes with the new value.
 */
package mg.dot.feufaro.ui

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

class OptionItemLambda(
    private val isSelected: Boolean,
    private val label: String,
    private val color1: Color,
    private val color2: Color,
    private val color3: Color,
    private val selected: MutableState<String>,
    private val color4: Color,
    private val color5: Color
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // The action is keyed on label alone, so it is rebuilt when label changes but not when a
        // different selected state object is passed in.
        val onClick = remember(label) { SetValueAction(label, selected) }
        // A selected tile gets color1 at 12% alpha as its fill and a 1.5 dp color1 border;
        // otherwise it gets a color2 fill and a 1 dp color3 border. Passing selected also gives
        // the Surface selectable semantics.
        Surface(
            selected = isSelected,
            onClick = onClick,
            modifier = Modifier.width(70.dp).height(48.dp),
            shape = RoundedCornerShape(12.dp),
            color = if (isSelected) color1.copy(alpha = 0.12f) else color2,
            border = BorderStroke(
                if (isSelected) 1.5.dp else 1.dp,
                if (isSelected) color1 else color3
            ),
            tonalElevation = 0.dp,
            content = { RadioRowLambda(
                isSelected,
                color1,
                color4,
                label,
                color5
            )() }
        )
    }

}
