/*
 * Picks one of fourteen fixed behaviours for a two-argument function object, using an integer id
 * given at construction. Id 0 reads the path of a DrawerItem passed as the second argument. Ids 1
 * to 13 each draw one of the file's private composable lambdas: glyph texts, the app title and
 * image, or drawer labels and icons. For these, the first argument is taken as a Composer and the
 * second as an Int, and both are handed to render. The lambdas are top-level values shared by
 * every instance, so an instance holds no state beyond its id.
 */
package mg.dot.feufaro.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.FeaturedPlayList
import androidx.compose.material.icons.filled.FolderOpen
import androidx.compose.material.icons.filled.QrCodeScanner
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import feufaro.composeapp.generated.resources.Res
import feufaro.composeapp.generated.resources.icon

import mg.dot.feufaro.data.DrawerItem

import org.jetbrains.compose.resources.painterResource

// Drawer slot contents dispatched by DrawerUiLambda.
private val eighthNoteIcon: @Composable () -> Unit = { Text("\u266a", fontSize = 20.sp) }
/**
 * The glyph lambdas differ only in text and size: this one and blackHeartIcon use 22.sp, and the
 * other two use 20.sp.
 */
private val trebleClefIcon: @Composable () -> Unit = { Text("\uD834\uDD1E", fontSize = 22.sp) }
private val beamedNotesIcon: @Composable () -> Unit = { Text("\u266c", fontSize = 20.sp) }
private val blackHeartIcon: @Composable () -> Unit = { Text("\uD83D\uDDA4", fontSize = 22.sp) }
private val appTitle: @Composable () -> Unit = { Text("Feufar.ooo") }
/**
 * Loads the generated drawable resource through painterResource and fixes it at 45.dp square.
 */
private val appIcon: @Composable () -> Unit = {
    Image(painterResource(Res.drawable.icon), "Icon feufarooo", Modifier.size(45.dp))
}
private val importFileLabel: @Composable () -> Unit = { Text("Importer un fichier") }
/**
 * This icon and the other two drawer icons take their tint from the current MaterialTheme colour
 * scheme, so a theme change reaches them on recomposition.
 */
private val importFileIcon: @Composable () -> Unit = {
    Icon(Icons.Filled.FolderOpen, contentDescription = "Btn to load custom file", tint = MaterialTheme.colorScheme.onSecondary)
}
private val scanQrCodeLabel: @Composable () -> Unit = { Text("Scanner un QR Code") }
private val scanQrCodeIcon: @Composable () -> Unit = {
    Icon(Icons.Filled.QrCodeScanner, contentDescription = "Btn to scan QR code", tint = MaterialTheme.colorScheme.onSecondary)
}
private val managePlaylistLabel: @Composable () -> Unit = { Text("Gérer la playlist") }
private val managePlaylistIcon: @Composable () -> Unit = {
    Icon(Icons.AutoMirrored.Filled.FeaturedPlayList, contentDescription = "Btn to manage playlist", tint = MaterialTheme.colorScheme.onSecondary)
}
private val settingsLabel: @Composable () -> Unit = { Text("Paramètres") }

/** Invokes a composable lambda with an explicit composer, the form it takes once compiled. */
@Suppress("UNCHECKED_CAST", "CAST_NEVER_SUCCEEDS")
private fun (@Composable () -> Unit).render(composer: Composer, changed: Int) {
    (this as (Composer, Int) -> Unit).invoke(composer, changed)
}

/**
 * An instance's behaviour is fixed by classId for every call, so each slot needs its own instance;
 * for example, DrawerUiLambda(8) always draws importFileIcon.
 */
class DrawerUiLambda(private val classId: Int): (Any?, Any?) -> Any? {
    override fun invoke(p1: Any?, p2: Any?): Any? {
        // Ids 1 to 13 return Unit after drawing, while id 0 returns whatever path holds for the
        // given item.
        when(classId) {
            // Here p1 is ignored, and a second argument that is not a DrawerItem makes the cast
            // throw.
            0 -> return (p2 as DrawerItem).path
            1 -> {
                // Both casts run before anything is drawn, so arguments of the wrong type or in
                // swapped order fail here rather than partway through rendering.
                val composer = p1 as Composer
                val changed = p2 as Int
                // The changed flags from the caller pass through untouched, so the drawn lambda
                // sees exactly what this invoke received.
                eighthNoteIcon.render(composer, changed)
                return Unit
            }
            2 -> {
                val composer = p1 as Composer
                val changed = p2 as Int
                trebleClefIcon.render(composer, changed)
                return Unit
            }
            3 -> {
                val composer = p1 as Composer
                val changed = p2 as Int
                beamedNotesIcon.render(composer, changed)
                return Unit
            }
            4 -> {
                val composer = p1 as Composer
                val changed = p2 as Int
                blackHeartIcon.render(composer, changed)
                return Unit
            }
            5 -> {
                val composer = p1 as Composer
                val changed = p2 as Int
                appTitle.render(composer, changed)
                return Unit
            }
            6 -> {
                val composer = p1 as Composer
                val changed = p2 as Int
                appIcon.render(composer, changed)
                return Unit
            }
            7 -> {
                val composer = p1 as Composer
                val changed = p2 as Int
                importFileLabel.render(composer, changed)
                return Unit
            }
            8 -> {
                val composer = p1 as Composer
                val changed = p2 as Int
                importFileIcon.render(composer, changed)
                return Unit
            }
            9 -> {
                val composer = p1 as Composer
                val changed = p2 as Int
                scanQrCodeLabel.render(composer, changed)
                return Unit
            }
            10 -> {
                val composer = p1 as Composer
                val changed = p2 as Int
                scanQrCodeIcon.render(composer, changed)
                return Unit
            }
            11 -> {
                val composer = p1 as Composer
                val changed = p2 as Int
                managePlaylistLabel.render(composer, changed)
                return Unit
            }
            12 -> {
                val composer = p1 as Composer
                val changed = p2 as Int
                managePlaylistIcon.render(composer, changed)
                return Unit
            }
            13 -> {
                val composer = p1 as Composer
                val changed = p2 as Int
                settingsLabel.render(composer, changed)
                return Unit
            }
        }
        // This line is reached only when classId matches no branch, for example 14 or -1, and
        // error then throws IllegalStateException with the id as its message.
        error(classId)
    }

}
