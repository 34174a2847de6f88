/*
 * Builds the body of the new-partition form: a header, a title field, two text fields side by
 * side, a row with two dropdowns around a text field, a tile picker for the measure, one more text
 * field, and the cancel and save buttons. Every input reads and writes a MutableState owned by the
 * caller, so the values survive recomposition and the caller can read or reset them. Saving goes
 * through SubmitAction, which reads those states only when clicked and hands one PartitionMetadata
 * to onSubmit; cancelling just calls onCancel.
 */
package mg.dot.feufaro.ui

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.background
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ExposedDropdownMenuBox
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material.icons.filled.MusicNote
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.material3.TextFieldColors
import kotlin.text.isBlank
import mg.dot.feufaro.viewmodel.PartitionMetadata

/**
 * The colours are used by position. color1 fills the header circle, colours the save text and
 * accents the selected tile. color2 tints the icon. color3 is the title, dropdown-entry and
 * tile-label colour. color4 is for secondary text, the cancel text and the radio ring. color5 is
 * the menu background, color6 the unselected tile fill, color7 the cancel and unselected tile
 * border, and color8 the save fill.
 */
@OptIn(ExperimentalLayoutApi::class, ExperimentalMaterial3Api::class)
class NewPartitionFormLambda(
    private val buttonColors: TextFieldColors,
    private val color1: Color,
    private val color2: Color,
    private val color3: Color,
    private val color4: Color,
    private val name: MutableState<String>,
    private val state1: MutableState<String>,
    private val state2: MutableState<String>,
    private val state3: MutableState<Boolean>,
    private val color5: Color,
    private val state4: MutableState<String>,
    private val options1: List<String>,
    private val state5: MutableState<String>,
    private val state6: MutableState<Boolean>,
    private val state7: MutableState<String>,
    private val options2: List<String>,
    private val state8: MutableState<String>,
    private val color6: Color,
    private val color7: Color,
    private val state9: MutableState<String>,
    private val onCancel: () -> kotlin.Unit,
    private val color8: Color,
    private val onSubmit: (PartitionMetadata) -> kotlin.Unit
) : @Composable (ColumnScope) -> Unit {
    @Composable
    override fun invoke(scope: ColumnScope) = with(scope) {
        // The column scrolls vertically, so when the form is taller than the space it gets, the
        // lower fields and buttons are reached by scrolling. Children are spaced 16 dp apart.
        Column(
            modifier = Modifier.padding(20.dp).verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.spacedBy(16.dp),
            horizontalAlignment = Alignment.Start
        ) {
            // The header row holds the icon circle, a 12 dp gap, and then the title and subtitle
            // stacked on the left.
            Row(
                verticalAlignment = Alignment.CenterVertically
            ) {
                // A 48 dp circle filled with color1, with the note icon centred on it.
                Box(
                    modifier = Modifier.size(48.dp).background(color1, CircleShape),
                    contentAlignment = Alignment.Center
                ) {
                    Icon(
                        imageVector = Icons.Filled.MusicNote,
                        contentDescription = "music note title",
                        tint = color2
                    )
                }
                Spacer(Modifier.width(12.dp))
                Column(
                    horizontalAlignment = Alignment.Start
                ) {
                    Text(
                        text = "Nouvelle partition",
                        color = color3,
                        style = MaterialTheme.typography.titleMedium
                    )

                    Text(
                        text = "Renseigner les informations de la partition",
                        color = color4,
                        style = MaterialTheme.typography.bodySmall
                    )
                }
            }

            // The title field is bound to name, and its value also decides whether the save button
            // is enabled.
            OutlinedTextField(
                value = name.value,
                onValueChange = { name.value = it },
                modifier = Modifier.fillMaxWidth(),
                textStyle = MaterialTheme.typography.titleMedium,
                label = nameLabel,
                singleLine = true,
                shape = RoundedCornerShape(12.dp),
                colors = buttonColors
            )

            // Both fields take weight 1f, so they split the row width equally after the 12 dp gap.
            // Alignment.Top keeps their tops level if one grows taller.
            Row(
                verticalAlignment = Alignment.Top,
                horizontalArrangement = Arrangement.spacedBy(12.dp)
            ) {
                // state1 is passed to SubmitAction second, where it is read as artist.
                OutlinedTextField(
                    value = state1.value,
                    onValueChange = { state1.value = it },
                    modifier = Modifier.weight(1f),
                    textStyle = MaterialTheme.typography.titleMedium,
                    label = firstRowStartLabel,
                    singleLine = true,
                    shape = RoundedCornerShape(12.dp),
                    colors = buttonColors
                )

                // state2 is passed to SubmitAction third, where it is read as composer.
                OutlinedTextField(
                    value = state2.value,
                    onValueChange = { state2.value = it },
                    modifier = Modifier.weight(1f),
                    textStyle = MaterialTheme.typography.titleMedium,
                    label = firstRowEndLabel,
                    singleLine = true,
                    shape = RoundedCornerShape(12.dp),
                    colors = buttonColors
                )
            }

            // The three children each take weight 1f, so each gets a third of the width left after
            // two 12 dp gaps.
            Row(
                verticalAlignment = Alignment.Top,
                horizontalArrangement = Arrangement.spacedBy(12.dp)
            ) {
                // state3 is both this box's expanded flag and the expanded state inside
                // DropdownBoxLambda, so the box's toggle, the menu's dismiss and an entry click
                // all write the same state. The picked option from options1 lands in state4, which
                // SubmitAction reads as key.
                ExposedDropdownMenuBox(
                    expanded = state3.value,
                    onExpandedChange = { state3.value = it },
                    modifier = Modifier.weight(1f),
                    content = { DropdownBoxLambda(
                        buttonColors,
                        color5,
                        state4,
                        state3,
                        options1,
                        color3,
                        0
                    )(this) }
                )

                // state5 is free text, which SubmitAction reads as rhythm.
                OutlinedTextField(
                    value = state5.value,
                    onValueChange = { state5.value = it },
                    modifier = Modifier.weight(1f),
                    textStyle = MaterialTheme.typography.titleMedium,
                    label = secondRowFieldLabel,
                    placeholder = secondRowFieldPlaceholder,
                    singleLine = true,
                    shape = RoundedCornerShape(12.dp),
                    colors = buttonColors
                )

                // This box is wired like the first, with state6 as the open flag, options2 as the
                // choices and state7 as the pick. kind 1 selects the second label, and
                // SubmitAction maps state7 to the language value.
                ExposedDropdownMenuBox(
                    expanded = state6.value,
                    onExpandedChange = { state6.value = it },
                    modifier = Modifier.weight(1f),
                    content = { DropdownBoxLambda(
                        buttonColors,
                        color5,
                        state7,
                        state6,
                        options2,
                        color3,
                        1
                    )(this) }
                )
            }

            // The caption and the tile picker are grouped with a tighter 4 dp spacing than the
            // form's 16 dp.
            Column(
                modifier = Modifier.fillMaxWidth(),
                verticalArrangement = Arrangement.spacedBy(4.dp),
                horizontalAlignment = Alignment.Start
            ) {
                Text(
                    text = "Mesure",
                    modifier = Modifier.padding(start = 4.dp),
                    color = color4,
                    style = MaterialTheme.typography.bodySmall
                )

                // FlowRow wraps the measure tiles onto more lines when the width runs out, with 8
                // dp between tiles both ways. The chosen option's value lands in state8, which
                // SubmitAction reads as measure.
                FlowRow(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    verticalArrangement = Arrangement.spacedBy(8.dp),
                    content = { MeasureOptionTooltipLambda(
                        state8,
                        color1,
                        color6,
                        color7,
                        color3,
                        color4
                    )(this) }
                )
            }

            // state9 is passed to SubmitAction as its seventh state, where it is read as url.
            OutlinedTextField(
                value = state9.value,
                onValueChange = { state9.value = it },
                modifier = Modifier.fillMaxWidth(),
                textStyle = MaterialTheme.typography.titleMedium,
                label = bottomFieldLabel,
                singleLine = true,
                shape = RoundedCornerShape(12.dp),
                colors = buttonColors
            )

            // Cancel has weight 1f and save has weight 2f, so after the 10 dp gap cancel gets one
            // third of the row and save gets two thirds.
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(10.dp),
                verticalAlignment = Alignment.Top
            ) {
                // Cancel does no resetting of its own; it only calls onCancel, and any clearing of
                // the states is left to that callback.
                OutlinedButton(
                    onClick = onCancel,
                    modifier = Modifier.weight(1f),
                    border = BorderStroke(0.5.dp, color7),
                    shape = RoundedCornerShape(10.dp),
                    colors = ButtonDefaults.outlinedButtonColors(
                        contentColor = color4
                    )
                ) {
                    Text("Annuler")
                }

                // enabled turns false when name is empty or only whitespace, for example "  ". The
                // disabled look reuses color8 and color1 at 40% alpha.
                Button(
                    onClick = remember(onSubmit) {
                        // remember is keyed only on onSubmit, so the same action survives
                        // recomposition. It holds the state objects rather than their values, so a
                        // click sees the latest input. The arguments follow SubmitAction's order,
                        // not the form's: name, state1, state2, state5, state8, state4, state9,
                        // state7.
                        SubmitAction(
                            onSubmit,
                            name,
                            state1,
                            state2,
                            state5,
                            state8,
                            state4,
                            state9,
                            state7
                        )
                    },
                    modifier = Modifier.weight(2f),
                    enabled = !name.value.isBlank(),
                    shape = RoundedCornerShape(10.dp),
                    colors = ButtonDefaults.buttonColors(
                        containerColor = color8,
                        contentColor = color1,
                        disabledContainerColor = color8.copy(alpha = 0.4f),
                        disabledContentColor = color1.copy(alpha = 0.4f)
                    )
                ) {
                    Text("Enregistrer")
                }
            }
        }
    }
}
