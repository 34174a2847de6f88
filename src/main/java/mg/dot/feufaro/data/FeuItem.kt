/*
 * Serializable record pairing a numeric id with a file name, title and path.
 */
package mg.dot.feufaro.data

import kotlinx.serialization.Serializable

@Serializable
data class FeuItem(
    val id: Int,
    val fileName: String,
    val title: String,
    val path: String
)
