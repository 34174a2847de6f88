/*
 * Serializable wrapper holding the FeuItem list that kotlinx.serialization reads or writes.
 */
package mg.dot.feufaro.data

import kotlinx.serialization.Serializable

@Serializable
data class FeuIndex(
    val internalFeu: List<FeuItem>,
)
