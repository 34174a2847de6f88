package mg.dot.feufaro.data

import kotlinx.serialization.Serializable

/**
 * Serializable so an entry and its stanza numbers round-trip through kotlinx.serialization.
 */
@Serializable
data class PlaylistSongEntry(
    val id: Int,
    val chant: String,
    val path: String,
    val stanzas: List<Int>
)
