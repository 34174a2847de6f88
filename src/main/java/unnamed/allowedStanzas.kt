/*
 * An empty selection means every stanza, so maxStanza 3 gives [1, 2, 3] and 0 gives an empty list.
 */
package unnamed

suspend fun allowedStanzas(selectedStanzas: List<Int>, maxStanza: Int): List<Int> {
    return when {
        selectedStanzas.isEmpty() -> (1..maxStanza).toList()
        else -> selectedStanzas
    }
}
