/*
 * Pairs one song path with the list of stanza numbers kept for it.
 */
package mg.dot.feufaro.data

data class ActivePlaylistSong(
    val path: String,
    val stanzas: List<Int>
)
