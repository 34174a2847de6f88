/*
 * Renders a numeric keypad with a horizontally scrolling strip of prefix buttons above it. The
 * compact flag sets the size of both. Each button calls one of the five constructor callbacks
 * directly. The class keeps no state of its own, so whatever the keys build up lives with the
 * caller. The strip builds a SuggestionItem for each index, and that item labels its button
 * through PrefixLabel. The grid has four rows of three cells, and the last cell of the bottom row
 * is split between backspace and enter.
 */
package mg.dot.feufaro.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.KeyboardReturn
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

/**
 * compact lowers key height from 44.dp to 35.dp and shortens the down key's label; onKey gets the
 * pressed digit as a string, onPrefixClick the chosen prefix, and the other callbacks take no
 * argument.
 */
internal class CustomKeyboardContent(
    private val compact: Boolean,
    private val onPrefixClick: (String) -> Unit,
    private val onBackspace: () -> Unit,
    private val onDown: () -> Unit,
    private val onKey: (String) -> Unit,
    private val onEnter: () -> Unit,
) {
    @Composable
    fun Content() {
        // Example: the compact form gives 35.dp keys and 29.dp suggestion buttons, since
        // SuggestionItem subtracts 6.dp.
        val keyboardButtonHeight = if (compact) 35.dp else 44.dp
        // These strings are shown and passed to onPrefixClick unchanged, in this left-to-right
        // order.
        val prefixSuggestions = listOf("EWS", "FFPM", "FF", "Antema", "Tsanta", "Salamo")
        // Each inner list becomes one Row, and every cell takes weight 1f, so with three cells
        // each gets a third of the width left after two 8.dp gaps.
        val keyboardRows = listOf(
            listOf(
                "1",
                "2",
                "3"
            ),
            listOf(
                "4",
                "5",
                "6"
            ),
            listOf(
                "7",
                "8",
                "9"
            ),
            listOf(
                "↓",
                "0",
                "⌫"
            ),
        )

        // spacedBy puts 8.dp between the suggestion strip and each key row, and between the rows
        // themselves.
        Column(
            modifier = Modifier.padding(
                horizontal = 12.dp,
                vertical = 10.dp
            ),
            verticalArrangement = Arrangement.spacedBy(8.dp),
            horizontalAlignment = Alignment.Start
        ) {
            // A LazyRow lets the prefixes scroll sideways when they are wider than the screen,
            // rather than squeezing the keypad.
            LazyRow(
                modifier = Modifier.fillMaxWidth(),
                contentPadding = PaddingValues(
                    horizontal = 2.dp,
                    vertical = 1.dp
                ),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                // Indices run from 0 until prefixSuggestions.size, which keeps the items[index]
                // lookup in SuggestionItem in range.
                items(prefixSuggestions.size){
                    with(
                        SuggestionItem(
                            items = prefixSuggestions,
                            onPrefixClick = onPrefixClick,
                            keyboardButtonHeight = keyboardButtonHeight,
                        )
                    ) { Content(it) }
                }
            }
            keyboardRows.forEach { row ->
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    verticalAlignment = Alignment.Top
                ) {
                    // The key string serves as both the button label and the choice of callback,
                    // so changing a symbol here changes how the key behaves.
                    row.forEach { key ->
                        if (key == "⌫") {
                            // Backspace shares its cell with the enter button
                            Row(
                                modifier = Modifier.weight(1f),
                                horizontalArrangement = Arrangement.spacedBy(4.dp),
                                verticalAlignment = Alignment.Top
                            ) {
                                // Backspace uses the same translucent error-container colour as
                                // the down key, so the two editing keys match.
                                Button(
                                    onClick = onBackspace,
                                    modifier = Modifier
                                        .weight(1f)
                                        .height(keyboardButtonHeight),
                                    shape = RoundedCornerShape(10.dp),
                                    colors = ButtonDefaults.buttonColors(
                                        containerColor = MaterialTheme.colorScheme.errorContainer.copy(
                                            alpha = 0.6f
                                        ),
                                        contentColor = MaterialTheme.colorScheme.onErrorContainer
                                    ),
                                    contentPadding = PaddingValues(0.dp)
                                ) {
                                    Text(text = "⌫")
                                }
                                // Enter uses the tertiary colour pair to set it apart from both
                                // the digits and the editing keys.
                                Button(
                                    onClick = onEnter,
                                    modifier = Modifier
                                        .weight(1f)
                                        .height(keyboardButtonHeight),
                                    shape = RoundedCornerShape(10.dp),
                                    colors = ButtonDefaults.buttonColors(
                                        containerColor = MaterialTheme.colorScheme.tertiary,
                                        contentColor = MaterialTheme.colorScheme.onTertiary
                                    ),
                                    contentPadding = PaddingValues(0.dp)
                                ) {
                                    // contentDescription gives the icon-only button a spoken label
                                    // for accessibility services.
                                    Icon(
                                        imageVector = Icons.AutoMirrored.Filled.KeyboardReturn,
                                        contentDescription = "OK"
                                    )
                                }
                            }
                        } else {
                            // A digit key such as "7" calls onKey("7"), and the down key calls
                            // onDown.
                            Button(
                                onClick = {
                                    when (key) {
                                        "⌫" -> onBackspace()
                                        "↓" -> onDown()
                                        else -> onKey(key)
                                    }
                                },
                                modifier = Modifier
                                    .weight(1f)
                                    .height(keyboardButtonHeight),
                                shape = RoundedCornerShape(10.dp),
                                colors = ButtonDefaults.buttonColors(
                                    containerColor = when (key) {
                                        "↓" -> MaterialTheme.colorScheme.errorContainer.copy(
                                            alpha = 0.6f
                                        )

                                        else -> MaterialTheme.colorScheme.onPrimaryContainer.copy(
                                            alpha = 0.20f
                                        )
                                    },
                                    contentColor = when (key) {
                                        "↓" -> MaterialTheme.colorScheme.onErrorContainer
                                        else -> Color.White
                                    }
                                )
                            ) {
                                // In the compact form the down key shows only the arrow, which
                                // keeps it as narrow as the digit keys.
                                Text(
                                    text = when (key) {
                                        "↓" -> if (compact) "↓" else "↓ Navigate"
                                        else -> key
                                    },
                                    fontSize = if (compact)
                                        MaterialTheme.typography.titleLarge.fontSize
                                    else
                                        MaterialTheme.typography.titleLarge.fontSize,
                                    fontWeight = FontWeight.Bold
                                )
                            }
                        }
                    }
                }
            }
        }
    }
}
