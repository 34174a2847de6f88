/*
 * Holds one marker's abbreviation, description, editability, default and options.
 */
package mg.dot.feufaro.solfa

data class Marker(
    val abbr: String,
    val description: String,
    val canEditValue: Boolean = false,
    val defaultValue: String = "",
    val options: List<String> = listOf()
) {
}
