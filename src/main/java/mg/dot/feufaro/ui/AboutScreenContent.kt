/*
 * Renders one of several fixed pieces of UI from a single string, choosing the layout by the
 * integer classId given at construction. invoke must run in a composable context, and because both
 * fields are immutable, one instance always draws the same thing. Ids 0 to 9 pass the text to text
 * composables or helpers as labels, titles, a header row or a question. Ids 10 and 11 draw icons,
 * and any other id draws a delete icon; in these three cases the text appears only in the icon's
 * content description.
 */
package mg.dot.feufaro.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material.icons.filled.QrCode2
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import mg.dot.feufaro.transformMusicalInput

/**
 * Composable fabriqué à partir d'un String + un identifiant
 */
class AboutScreenContent(
    private val text: String, private val classId: Int
) {
    @Composable
    operator fun invoke() {
        // There is no bounds check, so negative ids and ids above 11 all reach the else branch and
        // draw the red delete icon.
        when (classId) {
            0 -> Text(
                text, modifier = Modifier.padding(12.dp, 4.dp),
                color = MaterialTheme.colorScheme.onSecondaryContainer,
                style = MaterialTheme.typography.labelMedium
            )
            1 ->Text(
                text, fontSize = 12.sp
            )
            // The text goes through transformMusicalInput first, and the result is appended after
            // a fixed French prefix, so only the transformed form is shown.
            2 ->Text(
                "Ancrée sur ".plus(transformMusicalInput(text)),
                fontSize = 11.sp
            )
            3 ->Text(text)
            // This case hands sizing to AutoResizedText with 9.sp as maxSize; AboutScreenSection
            // uses this id for its chip labels.
            4 -> AutoResizedText(
                text = text,
                style = MaterialTheme.typography.labelMedium,
                maxSize = 9.sp
            )
            // Calling toString on a String returns the same value, so this renders the same as
            // case 3.
            5 -> Text(text = text.toString())
            // A one-line header: weight(1F) lets the text take all width left after the arrow
            // icon, and ellipsis truncation keeps a long title from pushing the icon out of the
            // row.
            6 ->Row(
                modifier = Modifier
                    .padding(14.dp, 10.dp),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    modifier = Modifier.weight(1F),
                    text = text,
                    color = MaterialTheme.colorScheme.primary,
                    maxLines = 1,
                    fontWeight = FontWeight.Bold,
                    overflow = TextOverflow.Ellipsis,
                    style = MaterialTheme.typography.bodyLarge,
                )
                Icon(
                    Icons.Filled.KeyboardArrowDown,
                    "Changer de playlist",
                    tint = MaterialTheme.colorScheme.primary
                )
            }
            7 -> LabelRow(text)
            8 -> SectionTitle(text)
            // The text is wrapped in literal double quotes inside a French confirmation question.
            9 -> Text(
                "Supprimer la playlist " + '"' + text + '"' + " ?",
                fontWeight = FontWeight.Bold,
            )
            // Cases 10, 11 and else all draw 20.dp icons; the text never shows on screen, only in
            // the description read by accessibility services.
            10 -> Icon(
                Icons.Filled.QrCode2, "Partager la playlist $text",
                Modifier.size(20.dp), tint = MaterialTheme.colorScheme.primary
            )
            11 -> Icon(
                Icons.Filled.PlayArrow,
                "Lancer la playlist $text",
                Modifier.size(20.dp)
            )
            else -> Icon(
                Icons.Filled.Delete, "Supprimer la playlist $text", Modifier.size(20.dp),
                tint = MaterialTheme.colorScheme.error
            )
        }
    }
}
