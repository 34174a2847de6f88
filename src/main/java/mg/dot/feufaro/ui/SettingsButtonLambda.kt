/*
 * Maps a fixed integer code to one piece of Compose UI: a label, an icon, or a plain tooltip. The
 * code is set when the object is constructed. Each time it is composed, invoke receives the
 * surrounding scope, and a when on the code emits the matching text, icons or tooltip. Only the
 * tooltip codes read the receiver; all other codes ignore it.
 */
package mg.dot.feufaro.ui

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.KeyboardBackspace
import androidx.compose.material.icons.automirrored.filled.NoteAdd
import androidx.compose.material.icons.automirrored.filled.Undo
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Image
import androidx.compose.material.icons.filled.PictureAsPdf
import androidx.compose.material.icons.filled.Save
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.PlainTooltip
import androidx.compose.material3.Text
import androidx.compose.material3.TooltipScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

// Draws the button or tooltip content selected by `variant`; the receiver is the
// button's RowScope or the TooltipBox's TooltipScope.
internal class SettingsButtonLambda(private val variant: Int) {
    /**
     * The opt-in is needed to call TooltipScope.PlainTooltip, which Material3 marks as
     * experimental API.
     */
    @OptIn(ExperimentalMaterial3Api::class)
    @Composable
    operator fun invoke(receiver: Any) {
        // Codes are matched exactly. Any value outside 0 to 19, including negative values, falls
        // through to else and draws the save icon.
        when (variant) {
            0 ->  {
                Text("Enregistrer", fontWeight = FontWeight.Bold)
            }
            1 ->  {
                // The 18 dp size overrides Icon's default size, so this PDF icon renders smaller
                // than the theme-tinted icons in codes 6, 11 and 18.
                Icon(imageVector = Icons.Filled.PictureAsPdf, contentDescription = "Enregistrer en pdf",
                    modifier = Modifier.size(18.dp))
            }
            2 ->  {
                Text("Fermer", fontWeight = FontWeight.Bold, fontSize = 16.sp)
            }
            3 ->  {
                // Code 3 emits three children in sequence. The 8 dp wide spacer only separates
                // icon and text when the caller lays them out horizontally, as a button's RowScope
                // does.
                Icon(Icons.Default.Image, contentDescription = "Galerie", modifier = Modifier.size(20.dp))
                Spacer(modifier = Modifier.width(8.dp))
                Text("Importer depuis la galerie", fontSize = 14.sp, fontWeight = FontWeight.Medium)
            }
            4 ->  {
                // Codes 4 and 9 draw identical "Annuler" text, so either code gives the same
                // output.
                Text("Annuler")
            }
            5 ->  {
                Text("Réinitialiser", style = MaterialTheme.typography.labelLarge)
            }
            6 ->  {
                Icon(imageVector = Icons.AutoMirrored.Filled.Undo,
                    contentDescription = "Btn reset dynamic volumes", tint = MaterialTheme.colorScheme.error)
            }
            7 ->  {
                Text("Supprimer", color = MaterialTheme.colorScheme.error, fontWeight = FontWeight.Bold)
            }
            // Codes 8, 10, 12, 13, 14 and 15 cast the receiver to TooltipScope. Any other receiver
            // throws ClassCastException during composition. Each code passes its own
            // tooltipContent value as the tooltip body.
            8 ->  {
                (receiver as TooltipScope).PlainTooltip(content = tooltipContent1)
            }
            9 ->  {
                Text("Annuler")
            }
            10 ->  {
                (receiver as TooltipScope).PlainTooltip(content = tooltipContent2)
            }
            11 ->  {
                Icon(imageVector = Icons.AutoMirrored.Filled.NoteAdd,
                    contentDescription = "Btn create partition", tint = MaterialTheme.colorScheme.error)
            }
            12 ->  {
                (receiver as TooltipScope).PlainTooltip(content = tooltipContent3)
            }
            13 ->  {
                (receiver as TooltipScope).PlainTooltip(content = tooltipContent4)
            }
            14 ->  {
                (receiver as TooltipScope).PlainTooltip(content = tooltipContent5)
            }
            15 ->  {
                (receiver as TooltipScope).PlainTooltip(content = tooltipContent6)
            }
            16 ->  {
                Text(",", fontSize = 14.sp, fontWeight = FontWeight.Bold)
            }
            17 ->  {
                // Codes 16 and 17 draw a single bold comma or apostrophe at 14 sp. The backslash
                // only escapes the quote and adds no character.
                Text("\'", fontSize = 14.sp, fontWeight = FontWeight.Bold)
            }
            18 ->  {
                Icon(Icons.Default.Close, contentDescription = "Solfakey close",
                    tint = MaterialTheme.colorScheme.onErrorContainer)
            }
            19 ->  {
                Icon(Icons.AutoMirrored.Filled.KeyboardBackspace, contentDescription = "Solfakey backspace",
                    tint = Color.White)
            }
            else ->  {
                Icon(Icons.Default.Save, contentDescription = "Solfakey save", tint = Color.White)
            }
        }
    }
}
