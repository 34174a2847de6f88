/*
 * Returns the sorted, deduplicated stanza numbers in 1..max for the first song whose path matches,
 * or an empty list.
 */
package unnamed

import mg.dot.feufaro.data.ActivePlaylistSong

class PlaylistStanzas(
    private val model: SharedScreenModel
) {
    operator fun invoke(list: List<ActivePlaylistSong>, path: String, max: Int): List<Int> {
        val song = list.firstOrNull { SharedScreenModel.samePath(it.path, path) }
        // Example: stanzas [3,1,3,0] with max 3 give [1,3].
        return song?.stanzas?.filter { it in 1..max }?.distinct()?.sorted() ?: emptyList()
    }
}
