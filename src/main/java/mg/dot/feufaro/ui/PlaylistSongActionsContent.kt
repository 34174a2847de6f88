/*
 * Draws the expanded action area under one playlist song, as AnimatedVisibilityScope content so it
 * appears and disappears with the enclosing animation. The top part is a wrapping row of verse
 * chips built by PlaylistVersesRow, which gets the song, the selected flag and both verse
 * callbacks. The bottom row has an optional delete button on the left and up and down arrow
 * buttons on the right. All actions are delegated to the caller's lambdas, and the arrows are
 * enabled or disabled only by the flags passed in.
 */
package mg.dot.feufaro.ui

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.material.icons.filled.KeyboardArrowUp
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@OptIn(ExperimentalLayoutApi::class, ExperimentalMaterial3Api::class)
@Composable
internal fun AnimatedVisibilityScope.PlaylistSongActionsContent(
    selected: Boolean,
    onClick: () -> Unit,
    song: PlaylistSongRow,
    onToggleVerse: (Int) -> Unit,
    showTextButton: Boolean,
    onTextButtonClick: () -> Unit,
    onFirstIconClick: () -> Unit,
    firstIconEnabled: Boolean,
    onSecondIconClick: () -> Unit,
    secondIconEnabled: Boolean,
) {
    // The 30dp start padding indents the actions under the song row, and the bottom padding
    // separates them from the next entry.
    Column(
            modifier = Modifier.padding(start = 30.dp, end = 8.dp, bottom = 8.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // ── Chips multi-lignes ──────────────────────────────────
            FlowRow(
                horizontalArrangement = Arrangement.spacedBy(6.dp),
                verticalArrangement = Arrangement.spacedBy(2.dp)
            ) {
                // "Tout" selects every verse (onClick), each numbered chip toggles its verse.
                PlaylistVersesRow(song, selected, onToggleVerse, onClick)
            }
            // ── Boutons sur une ligne ───────────────────────────────
            Row(
                modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The delete button exists only when showTextButton is true. Its content color is
                // replaced with the theme's error color, while the other text-button colors are
                // kept.
                if (showTextButton)
                    TextButton(
                        onClick = onTextButtonClick,
                        colors = ButtonDefaults.textButtonColors().copy(contentColor = MaterialTheme.colorScheme.error)
                    ) {
                        // The icon has no content description, so screen readers get no label for
                        // this button.
                        Icon(Icons.Filled.Delete, contentDescription = null)
                    }
                // This weighted spacer takes all free width, so the arrow buttons stay at the
                // right edge whether or not the delete button is shown.
                Spacer(Modifier.weight(1f))
                // onFirstIconClick is wired to the up arrow and is ignored while firstIconEnabled
                // is false.
                IconButton(
                    onClick = onFirstIconClick,
                    modifier = Modifier.size(36.dp),
                    enabled = firstIconEnabled
                ) {
                    Icon(Icons.Filled.KeyboardArrowUp, contentDescription = null)
                }
                // onSecondIconClick is wired to the down arrow and is gated the same way by
                // secondIconEnabled.
                IconButton(
                    onClick = onSecondIconClick,
                    modifier = Modifier.size(36.dp),
                    enabled = secondIconEnabled
                ) {
                    Icon(Icons.Filled.KeyboardArrowDown, contentDescription = null)
                }
            }
        }
}
