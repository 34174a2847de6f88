/*
 * Draws one playlist line for an entry whose raw text matched no song, with everything tinted in
 * the caller's color. It is a ColumnScope extension, so it is meant to be called inside a Column.
 * The layout is an error icon, the raw entry in bold monospace, the "chant non trouvé" label, and
 * a trailing button that runs onRetry.
 */
package mg.dot.feufaro.ui

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.ErrorOutline
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

@Composable
internal fun ColumnScope.PlaylistErrorRowContent(
    color: Color,
    row: PlaylistErrorRow,
    onRetry: () -> Unit,
) {
    // heightIn(min = 44.dp) keeps the row at least 44dp tall even with one-line text. The end
    // padding is smaller than the start padding because the 36dp icon button carries its own inner
    // space.
    Row(
            modifier = Modifier.fillMaxWidth().heightIn(min = 44.dp).padding(start = 12.dp, end = 4.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Icon(
                imageVector = Icons.Filled.ErrorOutline,
                contentDescription = "Erreur",
                modifier = Modifier.size(20.dp),
                tint = color
            )
            Spacer(Modifier.width(8.dp))
            // With weight(1f, fill = false), the raw text may take up to its weighted share of the
            // width left after the fixed-width icons and spacers. It shrinks when shorter and is
            // cut to one ellipsized line when longer.
            Text(
                text = row.raw,
                modifier = Modifier.weight(1f, fill = false),
                color = color,
                fontFamily = FontFamily.Monospace,
                fontWeight = FontWeight.Bold,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = MaterialTheme.typography.bodyMedium
            )
            Spacer(Modifier.width(8.dp))
            // fill = true makes the label claim its whole weighted share, so it absorbs the width
            // the raw text leaves unused.
            Text(
                text = "chant non trouvé",
                modifier = Modifier.weight(1f, fill = true),
                color = color,
                maxLines = 1,
                style = MaterialTheme.typography.bodySmall
            )
            // Clicking runs onRetry, and the icon's content description is the raw entry text.
            IconButton(
                onClick = onRetry,
                modifier = Modifier.size(36.dp)
            ) {
                Icon(
                    imageVector = Icons.Filled.Close,
                    contentDescription = row.raw,
                    tint = color
                )
            }
        }
}
