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
) {
    /** The editor's text form: chant, then ":" and the stanzas when there are any, e.g. "ews-77:1,3". */
    val rawLine: String
        get() = if (stanzas.isNotEmpty()) "$chant:${stanzas.joinToString(",")}" else chant
}
