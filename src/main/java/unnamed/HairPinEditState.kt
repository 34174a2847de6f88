/*
 * Value pair of a grid index and a pending flag; its hash code and text form both put isPending
 * first.
 */
package unnamed

data class HairPinEditState(
    val gridIndex: Int,
    val isPending: Boolean
) {
    override fun hashCode(): Int = isPending.hashCode() * 31 + gridIndex.hashCode()

    override fun toString(): String = "HairPinEditState(isPending=$isPending, gridIndex=$gridIndex)"
}
