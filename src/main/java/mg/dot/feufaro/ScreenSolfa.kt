package mg.dot.feufaro

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedIconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.neverEqualPolicy
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.unit.dp
import cafe.adriel.voyager.core.screen.Screen
import cafe.adriel.voyager.koin.koinScreenModel
import mg.dot.feufaro.data.GridTUOData
import mg.dot.feufaro.ui.MainScreenWithDrawer
import mg.dot.feufaro.viewmodel.SolfaScreenModel
import unnamed.SharedScreenModel

object ScreenSolfa : Screen {

    /**
     * Returns the prefix and first number joined with a hyphen, plus the trailing number. For
     * example, "Abc-12-3" gives ("Abc-12", 3). Without the optional part, group 3 is empty, so
     * "Abc-12" gives ("Abc-12", 0).
     */
    private fun parseFileInfo(regex: Regex, fileName: String): Pair<String, Int>? {
        val match = regex.matchEntire(fileName) ?: return null
        val artistPart = match.groupValues[1]
        val songTitlePart = match.groupValues[2]
        val measureNumber = match.groupValues[3].toIntOrNull() ?: 0
        val fullName = "$artistPart-$songTitlePart"
        return Pair(fullName, measureNumber)
    }

    @Composable
    override fun Content() {
        val mainViewModel = koinScreenModel<SolfaScreenModel>()
        val menuOffset = remember { mutableStateOf(Offset.Zero) }
        val drawerResetTrigger = remember { mutableStateOf(Unit, neverEqualPolicy()) }

        val sharedScreenModel = koinScreenModel<SharedScreenModel>()

        // 1. Collecter tous les flux du ViewModel
        val availableNotes by sharedScreenModel.tuoList.collectAsState()
        val measures by sharedScreenModel.measure.collectAsState()
        val stanzas by sharedScreenModel.stanza.collectAsState()
        val totalStanzas by sharedScreenModel.nbStanzas.collectAsState()

        // 2. Recréer l'objet est mandatoire pour que Compose détecte le changement
        val gridData = remember(availableNotes, measures, stanzas) {
            GridTUOData(
                stanza = stanzas,
                measure = measures,
                tuoList = availableNotes
            )
        }


        val scope = rememberCoroutineScope()
        val scrollStateH = rememberScrollState()

        // Drapeau local capturé par le contenu de l'écran
        var hasScrolled = false

        // État local pour stocker la position X actuelle du scroll
        val scrollX = remember { mutableStateOf(0) }



        // État pour accueillir la valeur du code-barres scanné
        var scannedValue by remember { mutableStateOf("Aucun code scanné") }

        // On collecte l'état du ViewModel dans une variable Compose
        LaunchedEffect(Unit) {
            // This collection runs for as long as the screen stays composed. Each emission writes
            // to the drawer reset state.
            sharedScreenModel.resetNavigationTrigger.collect {
                drawerResetTrigger.value = Unit
            }
        }

        val fullScreenState by sharedScreenModel.isFullScreen.collectAsState()

        // The song screen receives deep-linked songs (and one that came while it was away) while
        // it is shown.
        DisposableEffect(Unit) {
            consumePendingDeepLink(sharedScreenModel, mainViewModel)
            ClearSongReceivedHandler()
        }

        val activePath = sharedScreenModel.activeFilePath.value

        val allowedStanzas by sharedScreenModel.allowedStanzas.collectAsState()


        val playlistStanzas by sharedScreenModel.playlistStanzas.collectAsState() // Consommation
        // Keyed on the active path as well, so a pending playlist is applied again when the file
        // changes. Nulls are dropped and playback starts at index 0. The playlist is consumed only
        // after it has been applied.
        LaunchedEffect(playlistStanzas, activePath) {
            // Nettoyage : on vérifie s'il y a une playlist envoyée.
            if (playlistStanzas != null) {


                val validStanzas = playlistStanzas?.filterNotNull() // On retire les nulls
                sharedScreenModel.setPlaySheets(validStanzas, 0)
                sharedScreenModel.consumePlaylistStanza()

            }
        }

        // 2. On collecte la liste des fichiers (UNE SEULE COLLECTE)
        val fileTree by sharedScreenModel.drawerItems.collectAsState()

        // 3. Calcul de la séquence triée
        val sequentialFiles = remember(fileTree, activePath) {
            // With no active file there is nothing to group, so the list is empty.
            if (activePath.isBlank()) return@remember emptyList()

            // Extrait le nom sans chemin ni extension (ex: "Hta-Gases-8")
            val baseName = activePath.substringAfterLast('/', activePath)
                .substringAfterLast('\\')
                .substringBeforeLast('.')

            // Whole-name match: an alphanumeric prefix without hyphens, a number, then an optional
            // second number. "Abc-12-3" matches, but a name with a hyphenated prefix does not.
            val pattern = Regex("""^([a-zA-Z0-9]+)-(\d+)(?:-(\d+))?$""")
            // If the active file's name does not fit the pattern, no sequence is built.
            val active = parseFileInfo(pattern, baseName) ?: return@remember emptyList()

            // Keeps only files with the same prefix and first number as the active file, ordered
            // by their trailing number. Files without one count as 0 and come first. sortedBy is
            // stable, so equal numbers keep their drawer order.
            fileTree
                .mapNotNull { item ->
                    val fname = item.path.substringAfterLast('/', item.path)
                        .substringAfterLast('\\')
                        .substringBeforeLast('.')

                    parseFileInfo(pattern, fname)?.let { parsed ->
                        if (parsed.first == active.first) item to parsed.second else null
                    }
                }
                .sortedBy { it.second }
                .map { it.first }
        }

        MainScreenWithDrawer(
            mainViewModel,
            sharedScreenModel,
            scannedValue,
            scrollStateH
        ) {
            SolfaScreenContent(
                scrollStateH,
                activePath,
                sharedScreenModel,
                mainViewModel,
                stanzas,
                scope,
                fullScreenState,
                hasScrolled,
                menuOffset,
                allowedStanzas,
                scrollX,
                gridData,
                drawerResetTrigger,
                playlistStanzas,
                sequentialFiles
            )
        }


    }


    /**
     * Both buttons share one enabled flag. The first button switches both its border and its icon
     * on isFavorite. The second button switches only its icon, and its border stays the same.
     */
    @Composable
    fun SongActionButtons(
        isFavorite: Boolean,
        isInPlaylist: Boolean,
        enabled: Boolean,
        onFavoriteClick: () -> Unit,
        onPlaylistClick: () -> Unit,
        modifier: Modifier
    ) {
        Row(
            modifier = modifier,
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.Top // Aligne les boutons au sommet
        ) {
            // --- Bouton 1 (Favori) ---
            OutlinedIconButton(
                onClick = onFavoriteClick,
                modifier = Modifier.size(36.dp),
                enabled = enabled,
                border = BorderStroke(
                    width = 1.dp,
                    color = if (isFavorite) MaterialTheme.colorScheme.error else MaterialTheme.colorScheme.outline.copy(
                        alpha = 0.5f
                    )
                ),
            ) {
                ScreenSolfaLambda17(0, isFavorite)()
            }

            // --- Bouton 2 (Playlist) ---
            OutlinedIconButton(
                onClick = onPlaylistClick,
                modifier = Modifier.size(36.dp),
                enabled = enabled,
                border = BorderStroke(
                    width = 1.dp,
                    color = MaterialTheme.colorScheme.outline.copy(
                        alpha = 0.5f
                    )
                ),
            ) {
                ScreenSolfaLambda17(1, isInPlaylist)()
            }
        }
    }


}
