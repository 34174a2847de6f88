/*
 * Draws a dark on-screen keyboard for entering solfa notation and forwards every key press to the
 * caller as a callback, without editing any text itself. The caller owns the entered text and
 * passes in the latest token, which appears in a read-only field; that field changes only when a
 * new lastSolfaToken arrives on recomposition. Note keys, the K+ and K- keys and "z" go to
 * onNoteClick, and punctuation, grouping and space keys go to onCustomSymbolClick. Tab, backspace,
 * build and close each call their own callback with no arguments. KeyButton is the shared cell for
 * the three grid rows, and isCompact shrinks the button heights throughout.
 */
package mg.dot.feufaro.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Backspace
import androidx.compose.material.icons.automirrored.filled.KeyboardTab
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Build
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Remove
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Reads yield a fresh default state wherever no provider supplies a value. Because this local is static, changing
 * the provided value recomposes the whole subtree under the provider rather than only its readers.
 */
val LocalSolfaKeyboardState = staticCompositionLocalOf { SolfaKeyboardState() }

/**
 * Lays out a header row and three key rows in a weighted main column, next to a fixed 48dp control
 * column. isCompact sets the header controls to 25dp instead of 36dp, and grid keys to 30dp
 * instead of 49dp. keyboardTabIndex only chooses the label on the tab button; pressing the button
 * just calls onTabClick, so the caller must advance the index.
 */
@Composable
fun SolfaKeyboard(
    isCompact: Boolean,
    keyboardTabIndex: Int,
    lastSolfaToken: String,
    onNoteClick: (String) -> Unit,
    onTabClick: () -> Unit,
    onBackspaceClick: () -> Unit,
    onBuildClick: () -> Unit,
    onCloseClick: () -> Unit,
    onCustomSymbolClick: (String) -> Unit,
    modifier: Modifier = Modifier
) {
    val localKeyboardPadHostInput = remember { mutableStateOf("") }
    // Labels are indexed by keyboardTabIndex: 0 shows "S", 1 "A", 2 "T" and 3 "B".
    val tabLabels = listOf("S", "A", "T", "B")

    // The same dark shade is set both as a background and as the Surface color. Because the color
    // is not the theme's surface color, Material3 adds no elevation tint for tonalElevation.
    Surface(
        modifier = modifier
            .fillMaxWidth()
            .background(Color(0xFF232323), RectangleShape),
        color = Color(0xFF232323),
        tonalElevation = 8.dp
    ) {
        // The main column has weight 1, so it takes whatever width is left after the 48dp control
        // column and the 5dp gap.
        Row(
            modifier = Modifier
                .padding(6.dp)
                .fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(5.dp),
            verticalAlignment = Alignment.Top
        ) {
            // Main solfa area
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.spacedBy(5.dp),
                horizontalAlignment = Alignment.Start
            ) {
                // Row: [Tab] | [Text Input] | [K+] | [K-]
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(4.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // Tab Button
                    Button(
                        onClick = onTabClick,
                        modifier = Modifier.height(if (isCompact) 25.dp else 36.dp),
                        shape = RoundedCornerShape(4.dp),
                        colors = ButtonDefaults.buttonColors(
                            containerColor = MaterialTheme.colorScheme.primary
                        ),
                        contentPadding = PaddingValues(horizontal = 6.dp, vertical = 2.dp)
                    ) {
                        // The icon and the voice letter share one button, so the tab control stays
                        // a single tap target.
                        Icon(
                            imageVector = Icons.AutoMirrored.Filled.KeyboardTab,
                            contentDescription = "Solfakey tab",
                            modifier = Modifier.size(18.dp)
                        )
                        // The 2dp spacer keeps the voice letter from touching the tab icon.
                        Spacer(Modifier.width(2.dp))
                        // Falls back to "S" when the index is out of range
                        Text(
                            text = tabLabels.getOrElse(keyboardTabIndex) { "S" },
                            fontSize = 11.sp,
                            fontWeight = FontWeight.Bold
                        )
                    }

                    // Read-only display of the current token
                    BasicTextField(
                        value = lastSolfaToken,
                        onValueChange = { },
                        modifier = Modifier
                            .weight(1.5f)
                            .height(if (isCompact) 25.dp else 36.dp)
                            .background(Color.Black.copy(alpha = 0.4f), RoundedCornerShape(4.dp))
                            .padding(horizontal = 8.dp, vertical = 8.dp),
                        readOnly = true,
                        textStyle = TextStyle(
                            color = Color.White,
                            fontSize = 13.sp,
                            fontWeight = FontWeight.Medium
                        )
                    )

                    // K+ Button
                    OutlinedButton(
                        onClick = { onNoteClick("K+") },
                        modifier = Modifier.height(if (isCompact) 25.dp else 36.dp).weight(0.7f),
                        colors = ButtonDefaults.buttonColors(containerColor = Color(0xFF383838)),
                    ) {
                        // K+ takes 0.7 weight of the header row's free width, while K- below has
                        // no weight and only wraps its icon, so the two can differ in width. Both
                        // use filled button colors inside an OutlinedButton, which gives them the
                        // dark 0xFF383838 fill.
                        Icon(Icons.Default.Add, contentDescription = "Ajouter clé", modifier = Modifier.size(16.dp))
                    }

                    // K- Button
                    OutlinedButton(
                        onClick = { onNoteClick("K-") },
                        modifier = Modifier.height(if (isCompact) 25.dp else 36.dp),
                        colors = ButtonDefaults.buttonColors(containerColor = Color(0xFF383838)),
                    ) {
                        // K- is sent through onNoteClick as the string "K-", just like K+, not
                        // through onCustomSymbolClick.
                        Icon(Icons.Default.Remove, contentDescription = "Retirer clé", modifier = Modifier.size(16.dp))
                    }
                }

                // Solfege Grid Row 1
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(4.dp),
                    verticalAlignment = Alignment.Top
                ) {
                    // Row weights sum to 7.3: 0.5 spacer, di, ri, a 1.3 spacer, fi, si, ta, then a
                    // 0.5 spacer. With the 4dp gaps, each key gets about 1/7.3 of the free width,
                    // and the 1.3 gap leaves an empty slot between the ri and fi keys.
                    Spacer(modifier = Modifier.weight(0.5f))

                    // Each key sends exactly its own label to onNoteClick, so the label and the
                    // emitted token stay identical.
                    KeyButton("di", Modifier.weight(1f), isCompact = isCompact) { onNoteClick("di") }

                    KeyButton("ri", Modifier.weight(1f), isCompact = isCompact) { onNoteClick("ri") }

                    // This spacer has no key and produces no input.
                    Spacer(modifier = Modifier.weight(1.3f))

                    KeyButton("fi", Modifier.weight(1f), isCompact = isCompact) { onNoteClick("fi") }

                    KeyButton("si", Modifier.weight(1f), isCompact = isCompact) { onNoteClick("si") }

                    KeyButton("ta", Modifier.weight(1f), isCompact = isCompact) { onNoteClick("ta") }

                    Spacer(modifier = Modifier.weight(0.5f))
                }

                // Solfege Grid Row 2
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(4.dp),
                    verticalAlignment = Alignment.Top
                ) {
                    // The seven note keys each have weight 1, so they split the row evenly. Each
                    // key sends its own letter, so the list order sets both the layout order and
                    // the emitted strings.
                    listOf("d", "r", "m", "f", "s", "l", "t").forEach { note ->
                        KeyButton(note, Modifier.weight(1f), isCompact = isCompact) { onNoteClick(note) }
                    }
                }

                // Solfege Grid Row 3
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(4.dp),
                    verticalAlignment = Alignment.Top
                ) {
                    // The key shows a long dash but sends a plain hyphen "-", so the handler
                    // receives a different character than the one displayed.
                    KeyButton("―", Modifier.weight(1f), isCompact = isCompact) { onCustomSymbolClick("-") }

                    // This key sends the dot and the comma-like mark together as one string, with
                    // a space between them, in a single callback.
                    KeyButton("• ，", Modifier.weight(1f), isCompact = isCompact) { onCustomSymbolClick("• ，") }

                    // The half-weight single-symbol keys are half as wide as the combined "• ，"
                    // key beside them.
                    KeyButton("•", Modifier.weight(0.5f), isCompact = isCompact) { onCustomSymbolClick("•") }

                    // The comma-like mark is the full-width character shown on the key, not an
                    // ASCII comma. Handlers that match on the string must use the same character.
                    KeyButton("，", Modifier.weight(0.5f), isCompact = isCompact) { onCustomSymbolClick("，") }

                    // "Espace" sends an empty string rather than a space character, so
                    // onCustomSymbolClick decides what this key inserts. Its 1.6 weight out of
                    // this row's total of 7.8 makes it the widest key in the row.
                    KeyButton("Espace", Modifier.weight(1.6f), isCompact = isCompact) { onCustomSymbolClick("") }

                    KeyButton("(", Modifier.weight(0.6f), isCompact = isCompact) { onCustomSymbolClick("(") }

                    KeyButton(")", Modifier.weight(0.6f), isCompact = isCompact) { onCustomSymbolClick(")") }

                    KeyButton("<", Modifier.weight(0.5f), isCompact = isCompact) { onCustomSymbolClick("<") }

                    KeyButton(">", Modifier.weight(0.5f), isCompact = isCompact) { onCustomSymbolClick(">") }

                    // "z" ends the row but goes to onNoteClick rather than onCustomSymbolClick, so
                    // handlers treat it like a note.
                    KeyButton("z", Modifier.weight(1f), isCompact = isCompact) { onNoteClick("z") }
                }
            }

            // Control buttons
            Column(
                modifier = Modifier.width(48.dp),
                verticalArrangement = Arrangement.spacedBy(4.dp),
                horizontalAlignment = Alignment.Start
            ) {
                // Backspace Button
                Button(
                    onClick = onBackspaceClick,
                    modifier = Modifier.fillMaxWidth().weight(1f),
                    shape = RoundedCornerShape(4.dp),
                    colors = ButtonDefaults.buttonColors(
                        containerColor = MaterialTheme.colorScheme.errorContainer
                    ),
                    contentPadding = PaddingValues(0.dp)
                ) {
                    // Zero content padding on these control buttons lets the 18dp icons fit inside
                    // the narrow 48dp column.
                    Icon(
                        imageVector = Icons.AutoMirrored.Filled.Backspace,
                        contentDescription = "Supprimer",
                        modifier = Modifier.size(18.dp)
                    )
                }

                // Build Button
                Button(
                    onClick = onBuildClick,
                    modifier = Modifier.fillMaxWidth().weight(1f),
                    shape = RoundedCornerShape(4.dp),
                    colors = ButtonDefaults.buttonColors(
                        containerColor = Color(0xFF4A4A4A)
                    ),
                    contentPadding = PaddingValues(0.dp)
                ) {
                    // Build and backspace have weight 1 each, and Close has weight 1.2. The
                    // column's height is split in that ratio after the 4dp gaps, so Close is
                    // slightly taller than the other two.
                    Icon(
                        imageVector = Icons.Default.Build,
                        contentDescription = "Construire",
                        modifier = Modifier.size(18.dp)
                    )
                }

                // Close Button
                Button(
                    onClick = onCloseClick,
                    modifier = Modifier.fillMaxWidth().weight(1.2f),
                    shape = RoundedCornerShape(4.dp),
                    colors = ButtonDefaults.buttonColors(
                        containerColor = MaterialTheme.colorScheme.primary
                    ),
                    contentPadding = PaddingValues(0.dp)
                ) {
                    // Closing only calls onCloseClick; whether the keyboard is hidden is up to the
                    // caller.
                    Icon(
                        imageVector = Icons.Default.Close,
                        contentDescription = "Fermer",
                        modifier = Modifier.size(18.dp)
                    )
                }
            }
        }
    }
}

/**
 * Draws one grid key: a rounded button that shows text and calls onClick. The caller's modifier
 * comes first, so weights set by the rows stay in effect and the height is added after them. None
 * of the three grid rows pass color, so their keys use the default 0xFF383838 fill.
 */
@Composable
fun KeyButton(
    text: String,
    modifier: Modifier = Modifier,
    color: Color = Color(0xFF383838),
    isCompact: Boolean = false,
    onClick: () -> Unit
) {
    // The height is 49dp, or 30dp when compact, so grid keys stand taller than the header
    // controls, which are 36dp or 25dp.
    Button(
        onClick = onClick,
        modifier = modifier.height(if (isCompact) 30.dp else 49.dp),
        shape = RoundedCornerShape(4.dp),
        colors = ButtonDefaults.buttonColors(
            containerColor = color
        ),
        contentPadding = PaddingValues(0.dp)
    ) {
        // The font size stays at 13sp even in compact mode, so only the button height shrinks and
        // long labels like "Espace" keep the same size.
        Text(
            text = text,
            fontSize = 13.sp,
            fontWeight = FontWeight.Bold
        )
    }
}
