/*
 * Holds the display settings (theme name, font size, playlist and colour strings) as one
 * serializable value with defaults for every field.
 */
package mg.dot.feufaro.config

import kotlinx.serialization.Serializable

/**
 * With kotlinx.serialization, each property that has a default may be absent from the input, and
 * decoding then takes that default. The colour strings mix six and eight hex digits, so any parser
 * must accept both.
 */
@Serializable
data class DisplayConfig(
    val themeMode: String = "LIGHT",
    val fontSize: Float = 14f,
    val playlist: List<String> = emptyList(),
    
    // Customizable Colors (Hex Strings)
    val primaryBlueHex: String = "#5061FF",
    val accentYellowHex: String = "#FFFFFA54",
    val accentGreenHex: String = "#3EFF96",
    val accentPinkHex: String = "#FFFF4FA8",
    
    // Button Specific Colors
    val buttonContainerColorHex: String = "#737EFC", // Default to a blue variant
    val buttonContentColorHex: String = "#FFFFFF",
    val buttonDisabledContainerColorHex: String = "#CCCCCC",
    val buttonDisabledContentColorHex: String = "#888888"
)
