/*
 * Lays out one tile per entry of measureOptions inside the caller's FlowRow, each wrapped in a
 * tooltip. An entry's first value is what is stored in selected and shown on the tile, and its
 * second value is only the tooltip text. A tile counts as selected when selected.value equals its
 * first value exactly, so a value that matches no entry leaves every tile unselected. Clicking a
 * tile, handled in OptionItemLambda, rewrites selected, and the next recomposition moves the
 * highlight.
 */
package mg.dot.feufaro.ui

import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRowScope
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.PlainTooltip
import androidx.compose.material3.Text
import androidx.compose.material3.TooltipBox
import androidx.compose.material3.TooltipDefaults
import androidx.compose.material3.rememberTooltipState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.Color
import mg.dot.feufaro.viewmodel.measureOptions

@OptIn(ExperimentalLayoutApi::class, ExperimentalMaterial3Api::class)
class MeasureOptionTooltipLambda(
    private val selected: MutableState<String>,
    private val color1: Color,
    private val color2: Color,
    private val color3: Color,
    private val color4: Color,
    private val color5: Color
) : @Composable (FlowRowScope) -> Unit {
    @Composable
    override fun invoke(scope: FlowRowScope) = with(scope) {
        for (opt in measureOptions) {
            val valueOpt = opt.first
            val label = opt.second
            val isSelected = (selected.value == valueOpt)
            // The tooltip state and position provider are remembered inside the loop, one pair per
            // tile. isPersistent = false lets the tooltip dismiss itself, and focusable = false
            // keeps it from taking focus away from the form.
            val state = rememberTooltipState(isPersistent = false)
            val positionProvider = TooltipDefaults.rememberPlainTooltipPositionProvider()
            // OptionItemLambda receives valueOpt as its label. color1, color2 and color3 set the
            // tile's selected accent, unselected fill and unselected border, while color4 and
            // color5 reach RadioRowLambda as the label and radio-ring colours.
            TooltipBox(
                positionProvider = positionProvider,
                tooltip = { PlainTooltip { Text(text = label) } },
                state = state,
                focusable = false,
                enableUserInput = true,
                content = { OptionItemLambda(
                    isSelected,
                    valueOpt,
                    color1,
                    color2,
                    color3,
                    selected,
                    color4,
                    color5
                )() }
            )
        }
    }
}
