package mg.dot.feufaro.config

import kotlinx.serialization.Serializable

/**
 * This data class represents the structure of the JSON configuration file
 * holding the app's theme, font size, playlist and button appearance.
 */
@Serializable
data class AppConfigJson(
    /**defines the theme mode */
    val themeMode: String = "SYSTEM",
    /** Defines the global font size of the app */
    val fontSize: Float = 16f,
    /** The entries of the playlist. */
    val playlist: List<String>,
    /** Hex color for the button's background. e.g., "#FFFFFF". */
    val buttonContainerColorHex: String,
    /** Hex color for the button's text and icon. e.g., "#000000". */
    val buttonContentColorHex: String,
    /** Hex color for the disabled button's background. */
    val buttonDisabledContainerColorHex: String,
    /** Hex color for the disabled button's text and icon. */
    val buttonDisabledContentColorHex: String
)
