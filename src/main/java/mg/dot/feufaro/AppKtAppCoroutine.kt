package mg.dot.feufaro

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import mg.dot.feufaro.viewmodel.SolfaScreenModel
import org.koin.compose.koinInject
import unnamed.SharedScreenModel

@Composable
fun App() {
    val sharedScreenModel = koinInject<SharedScreenModel>()
    val solfaScreenModel = koinInject<SolfaScreenModel>()
    // Starts from initialConfig and follows the manager, so a change made in Settings (theme,
    // font size, colours) applies at once, and so does the stored config once it is loaded.
    val currentDisplayConfig = koinInject<DisplayConfigManager>().displayConfig.collectAsState(initialConfig)

    // Keyed on Unit, so this runs once when App enters composition, not again when the config
    // changes.
    LaunchedEffect(Unit) {
        if (currentDisplayConfig.value.playlist.isNotEmpty()) {
            // After a consumed deep link only the playlist is set, so no file is parsed here.
            if (DeepLinkHandler.hasConsumedDeepLink) {
                sharedScreenModel.playlist = currentDisplayConfig.value.playlist
            } else if (sharedScreenModel.activeFilePath.value.isEmpty()) {
                try {
                    // Charger la playlist
                    sharedScreenModel.playlist = currentDisplayConfig.value.playlist

                    // Lancer la lecture du morceau suivant de la playlist
                    val solfa = solfaScreenModel.solfa
                    val solfaSharedModel = solfa.sharedScreenModel
                    // filePath is read before reset(); an out-of-range _nextPlayed throws and is
                    // only logged below.
                    val filePath = solfaSharedModel._playlist.value[solfaSharedModel._nextPlayed.value]
                    solfaSharedModel.reset()
                    solfa.parse(filePath)
                } catch (e: Exception) {
                    println("Error loading playlist : ${e.message}")
                }
            }
        }
    }

    // Unless "SYSTEM", only "DARK" selects dark; any other value, including unknown ones, gives
    // the light theme.
    val isDarkTheme =
        if (currentDisplayConfig.value.themeMode == "SYSTEM") isSystemInDarkTheme() else currentDisplayConfig.value.themeMode == "DARK"

    FeuFaroTheme(darkTheme = isDarkTheme, displayConfig = currentDisplayConfig.value) {
        // Scaffold pour gérer la navigation en mode expert
        var showExpertScaffold by remember { mutableStateOf(false) }

        if (showExpertScaffold) {
            // Mode expert avec Scaffold
            Scaffold(
                content = { innerPadding ->
                    Box(
                        modifier = Modifier
                            .fillMaxSize()
                            .padding(innerPadding)
                    ) {
                        HomeScreen(
                            onToggleNavigation = { showExpertScaffold = false }
                        )
                    }
                }
            )
        } else {
            HomeScreen(
                onToggleNavigation = { showExpertScaffold = !showExpertScaffold }
            )
        }
    }
}
