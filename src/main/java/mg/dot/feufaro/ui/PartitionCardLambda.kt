/*
 * Wraps the new-partition form in a rounded, elevated Material card held between 500 and 800 dp
 * wide. The card keeps no state of its own: it fixes the shape, border, elevation and tap
 * handling, then hands everything on to NewPartitionFormLambda.
 */
package mg.dot.feufaro.ui

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.TextFieldColors
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.unit.dp
import mg.dot.feufaro.viewmodel.PartitionMetadata

/**
 * Card holding the new-partition form. Every state and colour is forwarded to
 * NewPartitionFormLambda: onCancel goes to the form's onCancel slot and onSubmit to its onSubmit
 * slot, so onSubmit receives the saved metadata.
 */
class PartitionCardLambda(
    private val cardColor: Color,
    private val borderColor: Color,
    private val colors: TextFieldColors,
    private val color3: Color,
    private val color4: Color,
    private val color5: Color,
    private val color6: Color,
    private val state0: MutableState<String>,
    private val state1: MutableState<String>,
    private val state2: MutableState<String>,
    private val state3: MutableState<Boolean>,
    private val state4: MutableState<String>,
    private val state5: MutableState<String>,
    private val state6: MutableState<Boolean>,
    private val state7: MutableState<String>,
    private val options1: List<String>,
    private val options2: List<String>,
    private val state8: MutableState<String>,
    private val color7: Color,
    private val state9: MutableState<String>,
    private val onCancel: () -> kotlin.Unit,
    private val color8: Color,
    private val onSubmit: (PartitionMetadata) -> kotlin.Unit
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // widthIn narrows the incoming width to 500 to 800 dp, and fillMaxWidth(0.9f) then takes
        // 90% of that maximum and clamps it back into the range. A 1000 dp parent gives 800 × 0.9
        // = 720 dp; a 520 dp parent gives 468, which is raised to 500. pointerInput uses
        // PartitionTapHandler, which takes taps on the card and does nothing with them.
        val modifier = Modifier.widthIn(
            500.dp,
            800.dp
        ).fillMaxWidth(0.9f).pointerInput(Unit, PartitionTapHandler)
        val shape = RoundedCornerShape(24.dp)
        // The border is 1 dp wide, in borderColor at 20% alpha.
        val border = BorderStroke(1.dp, borderColor.copy(alpha = 0.2f))
        val elevation = CardDefaults.cardElevation(16.dp)
        // The colours are renamed on the way into the form. color3 to color6 become the form's
        // color1 to color4, cardColor becomes its color5 (the menu background), color7 becomes its
        // color6, and borderColor becomes its color7; state0 becomes name.
        Card(
            modifier = modifier,
            shape = shape,
            colors = CardDefaults.cardColors(containerColor = cardColor),
            elevation = elevation,
            border = border,
            content = { NewPartitionFormLambda(
                colors,
                color3,
                color4,
                color5,
                color6,
                state0,
                state1,
                state2,
                state3,
                cardColor,
                state4,
                options1,
                state5,
                state6,
                state7,
                options2,
                state8,
                color7,
                borderColor,
                state9,
                onCancel,
                color8,
                onSubmit
            )(this) }
        )
    }

}
