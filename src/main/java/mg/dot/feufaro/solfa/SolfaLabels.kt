/*
 * Rewrites lowercase solfa syllables in a text as uppercase note labels, using one shared lookup
 * table.
 */
package mg.dot.feufaro.solfa

abstract class SolfaLabels{
    companion object {
        val LABELS: Map<String, String> = mapOf(
            "d" to "DÔ", "di" to "DI", "r" to "RÉ", "ri" to "RI", "m" to "MI",
            "f" to "FA", "fi" to "FI", "s" to "SÔ", "si" to "SI", "l" to "LA",
            "ta" to "TA", "t" to "TI"
        )
        fun toLabels(text: String): String {
            var result = text
            // Two-letter keys go first, so "di" becomes "DI" rather than "DÔi"; every label is
            // uppercase, so later lowercase keys never rewrite it.
            LABELS.entries.sortedByDescending { it.key.length }.forEach { (solfa, syllable) ->
                result = result.replace(solfa, syllable)
            }
            return result
        }
    }

}
