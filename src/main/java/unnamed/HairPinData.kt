/*
 * Pairs a symbol character with a start and an end grid index.
 */
package unnamed

data class HairPinData(
    val symbol: Char,
    val startGrid: Int,
    val endGrid: Int
)
