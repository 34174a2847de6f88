/*
 * Holds two transposition settings as strings, serializable with kotlinx.serialization.
 */
package mg.dot.feufaro.config

import kotlinx.serialization.Serializable

@Serializable
data class AppConfig(
    val transposeto: String,
    val transposeasif: String,
)
