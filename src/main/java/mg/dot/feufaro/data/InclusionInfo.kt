/*
 * Holds an order number, a target file name and a list of exclusions, with equality and hashing by
 * value on all three.
 */
package mg.dot.feufaro.data

class InclusionInfo(
        val order: Int,
        val targetFileName: String,
        val exclusions: List<String>
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is InclusionInfo) return false
        return order == other.order && targetFileName == other.targetFileName && exclusions == other.exclusions
    }

    override fun hashCode(): Int {
        // Example: with order 1, name hash h and list hash e, the result is 31 * (31 + h) + e.
        return 31 * (31 * order + targetFileName.hashCode()) + exclusions.hashCode()
    }

    override fun toString(): String {
        return "InclusionInfo(order=$order, targetFileName=$targetFileName, exclusions=$exclusions)"
    }
}
