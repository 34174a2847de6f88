/*
 * Optional display settings, serializable with kotlinx.serialization; each field defaults to null,
 * so a missing key decodes as null.
 */
package mg.dot.feufaro

import kotlinx.serialization.Serializable

@Serializable
data class AppConfigJson(
    val themeMode: String? = null,
    val fontSize: Float? = null,
    val playlist: List<String>? = null,
    val buttonContainerColorHex: String? = null,
    val buttonContentColorHex: String? = null,
    val buttonDisabledContainerColorHex: String? = null,
    val buttonDisabledContentColorHex: String? = null
)
