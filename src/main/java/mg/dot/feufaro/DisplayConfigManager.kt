/*
 * Holds the app's display settings as a state flow built from three layers: DisplayConfig
 * defaults, values parsed from the bundled config.json, and user choices kept in Settings.
 * Construction starts a background coroutine that reads the file first and then overlays the
 * stored preferences. Each public updater writes its value to Settings before publishing a copied
 * DisplayConfig. Collectors see the change at once, and it returns after a restart through the
 * init overlay.
 */
package mg.dot.feufaro

import com.russhwolf.settings.Settings

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.serialization.json.Json

import mg.dot.feufaro.config.AppConfigJson
import mg.dot.feufaro.config.DisplayConfig

class DisplayConfigManager(
    private val fileRepository: AndroidFileRepository,
    internal val settings: Settings
) {

    /**
     * Starts at DisplayConfig defaults, which stay in place if the file cannot be loaded.
     */
    internal val _displayConfig = MutableStateFlow(DisplayConfig())

    /**
     * Used only by init for the one-time load.
     */
    private val configScope = CoroutineScope(Dispatchers.Default)

    init {
        configScope.launch {
            // Loading must finish before _displayConfig is read below, so that the file values
            // serve as fallbacks for keys the user never saved.
            loadConfigFromFile("assets://config.json")

            // Récupérer les préférences utilisateur sauvegardées, si elles existent
            val currentConfig = _displayConfig.value
            // Each get returns the loaded value when its key is absent; for example, with no
            // stored "fontSize" the file's size is kept.
            val userThemeMode = settings.getString("themeMode", currentConfig.themeMode)
            val userFontSize = settings.getFloat("fontSize", currentConfig.fontSize)
            val userPrimaryBlue = settings.getString("primaryBlueHex", currentConfig.primaryBlueHex)
            val userAccentYellow = settings.getString("accentYellowHex", currentConfig.accentYellowHex)
            val userAccentGreen = settings.getString("accentGreenHex", currentConfig.accentGreenHex)
            val userAccentPink = settings.getString("accentPinkHex", currentConfig.accentPinkHex)

            // Mettre à jour la config avec les préférences utilisateur
            _displayConfig.value = currentConfig.copy(
                themeMode = userThemeMode,
                fontSize = userFontSize,
                primaryBlueHex = userPrimaryBlue,
                accentYellowHex = userAccentYellow,
                accentGreenHex = userAccentGreen,
                accentPinkHex = userAccentPink
            )
        }
    }

    val displayConfig = _displayConfig.asStateFlow()

    private suspend fun loadConfigFromFile(configPath: String) {
        try {
            val jsonString = fileRepository.readFileContent(configPath)

            // Any read or parse failure goes to the catch, which logs it and leaves the current
            // config untouched.
            val jsonConfig = Json.decodeFromString<AppConfigJson>(jsonString)

            // Les couleurs d'accent reprennent les valeurs par défaut de DisplayConfig
            val newConfig = DisplayConfig(
                themeMode = jsonConfig.themeMode,
                fontSize = jsonConfig.fontSize,
                playlist = jsonConfig.playlist,

                buttonContainerColorHex = jsonConfig.buttonContainerColorHex,
                buttonContentColorHex = jsonConfig.buttonContentColorHex,
                buttonDisabledContainerColorHex = jsonConfig.buttonDisabledContainerColorHex,
                buttonDisabledContentColorHex = jsonConfig.buttonDisabledContentColorHex
            )

            // Replaces the whole config, so anything set in the flow before this point is
            // discarded.
            _displayConfig.value = newConfig

        } catch (e: Exception) {
            println("DisplayConfigManager Error 22: ${e.message}")
            e.printStackTrace()
        }
    }

    // Expose une fonction pour mettre à jour la taille de la police
    fun updateFontSize(newFontSize: Float) {
        // There is no range check here; the bounds live in the step methods.
        settings.putFloat("fontSize", newFontSize)
        _displayConfig.value = _displayConfig.value.copy(fontSize = newFontSize)
    }

    // Steps of 0.5 within 8..30 (SettingsFontSizeAction)
    fun increaseFontSize() {
        // The check comes before the step, so 29.5 becomes 30 and 30 stays; a start of 29.8 would
        // still step to 30.3.
        if (_displayConfig.value.fontSize < 30f) updateFontSize(_displayConfig.value.fontSize + 0.5f)
    }

    fun decreaseFontSize() {
        // In the same way, 8.5 falls to 8, and 8 is left as is.
        if (_displayConfig.value.fontSize > 8f) updateFontSize(_displayConfig.value.fontSize - 0.5f)
    }

    // true stores "DARK", false "LIGHT", under "themeMode"
    fun setDarkTheme(isDark: Boolean) {
        val themeMode = if (isDark) "DARK" else "LIGHT"
        settings.putString("themeMode", themeMode)
        _displayConfig.value = _displayConfig.value.copy(themeMode = themeMode)
    }

    // key is one of the four accent keys, hex a colour such as "#5061FF"
    fun updateColor(key: String, hex: String) {
        // The value is stored even when the key matches none of the branches, in which case the
        // flow keeps the old config.
        settings.putString(key, hex)
        val config = _displayConfig.value
        _displayConfig.value = when (key) {
            "primaryBlueHex" -> config.copy(primaryBlueHex = hex)
            "accentGreenHex" -> config.copy(accentGreenHex = hex)
            "accentYellowHex" -> config.copy(accentYellowHex = hex)
            "accentPinkHex" -> config.copy(accentPinkHex = hex)
            else -> config
        }
    }

    // The four accent colours go back to the DisplayConfig defaults and their stored keys are removed.
    fun resetColors() {
        // With these keys gone, the next init falls back to the loaded values, which are the
        // DisplayConfig defaults because the file load does not set these colours.
        listOf("primaryBlueHex", "accentGreenHex", "accentYellowHex", "accentPinkHex").forEach { settings.remove(it) }
        val defaults = DisplayConfig()
        _displayConfig.value = _displayConfig.value.copy(
            primaryBlueHex = defaults.primaryBlueHex,
            accentGreenHex = defaults.accentGreenHex,
            accentYellowHex = defaults.accentYellowHex,
            accentPinkHex = defaults.accentPinkHex
        )
    }
}
