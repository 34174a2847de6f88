/*
 * Maps an integer id to one fixed piece of composable content, either a Text label or a Material
 * Icon, so that a single class can serve as many small content lambdas. A caller builds an
 * instance with an id and invokes it from a composable scope. Output depends only on the id and
 * the current MaterialTheme, and no state is kept between calls. Any id with no branch, including
 * negative values and values above 28, falls through to the Info icon.
 */
package mg.dot.feufaro.ui

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.ArrowDownward
import androidx.compose.material.icons.filled.ArrowUpward
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material.icons.filled.Info
import androidx.compose.material.icons.filled.QrCode2
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

// Fixed slot contents (labels, icons, titles) of the settings screen, chosen by classId.
internal class SettingsComposableLambda(
    private val classId: Int
) {
    @Composable
    operator fun invoke() {
        // Several ids render identical or near-identical content: 11 and 13 are the same, while 4
        // and 12 differ only in weight. Editing one branch therefore changes only the callers that
        // pass that id, not its look-alikes.
        when (classId) {
            // Ids 0, 14 and 21 emit nothing and leave their slot empty.
            0 -> {}
            1 -> Text("Langue des paroles")
            2 -> Text("Source (URL)")
            3 -> Icon(Icons.Filled.Delete, contentDescription = "Supprimer la playlist", modifier = Modifier.size(20.dp))
            4 -> Text("Nouvelle playlist")
            5 -> Icon(Icons.Filled.Add, contentDescription = null)
            6 -> Icon(Icons.Filled.Add, contentDescription = "Nouvelle playlist", modifier = Modifier.size(18.dp))
            7 -> Text("Tous")
            8 -> Icon(Icons.Filled.ArrowUpward, contentDescription = "Monter", modifier = Modifier.size(20.dp))
            9 -> Icon(Icons.Filled.ArrowDownward, contentDescription = "Descendre", modifier = Modifier.size(20.dp))
            10 -> Text("Modifier le nom de la playlist", fontWeight = FontWeight.Bold)
            11 -> Text("Nom de la playlist")
            12 -> Text("Nouvelle playlist", fontWeight = FontWeight.Bold)
            13 -> Text("Nom de la playlist")
            14 -> {}
            15 -> Text("Saisie rapide")
            // The fourth positional argument of Icon after modifier is tint, so the icon is tinted
            // with the primary colour.
            16 -> Icon(Icons.Filled.QrCode2, contentDescription = "Partager la playlist via QR Code", modifier = Modifier.size(20.dp), MaterialTheme.colorScheme.primary)
            17 -> Icon(Icons.Filled.Edit, contentDescription = "Renommer la playlist", modifier = Modifier.size(20.dp))
            18 -> Icon(Icons.Filled.Close, contentDescription = "Fermer", tint = MaterialTheme.colorScheme.onPrimary)
            19 -> Icon(Icons.Filled.Close, contentDescription = "Fermer le scanner", modifier = Modifier.size(28.dp), MaterialTheme.colorScheme.onPrimary)
            20 -> Text("+", fontSize = 16.sp, fontWeight = FontWeight.Bold)
            21 -> {}
            22 -> Icon(Icons.Filled.Close, contentDescription = "Fermer")
            23 -> Text("Paramètres", fontSize = 22.sp, fontWeight = FontWeight.Black)
            // An explicit color on Text overrides the colour from titleLarge, so the minus sign
            // stays white whatever the theme.
            24 -> Text("-", color = Color.White, fontWeight = FontWeight.Bold, style = MaterialTheme.typography.titleLarge)
            25 -> Text("+", color = Color.White, fontWeight = FontWeight.Bold, style = MaterialTheme.typography.titleLarge)
            26 -> Text("-", fontSize = 16.sp, fontWeight = FontWeight.Bold)
            27 -> Icon(Icons.Filled.Settings, contentDescription = "Btn to settings", tint = MaterialTheme.colorScheme.onSecondary)
            // 28 is the highest explicit id. Every other id reaches else and shows the Info icon.
            28 -> Text("À propos")
            else -> Icon(Icons.Filled.Info, contentDescription = "Btn to about", tint = MaterialTheme.colorScheme.onSecondary)
        }
    }
}
