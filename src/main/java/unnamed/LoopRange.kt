/*
 * Immutable pair of two integers, named first and second.
 */
package unnamed

data class LoopRange(val first: Int, val second: Int)
