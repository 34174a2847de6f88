package mg.dot.feufaro.ui

/**
 * As a data class, equality and copy() cover all three fields, raw included.
 */
data class ParsedEntry(
    val query: String,
    val verseStr: String?,
    val raw: String
)
