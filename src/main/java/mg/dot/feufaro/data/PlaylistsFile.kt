/*
 * Serializable shape of a list of maps from string keys to PlaylistSongEntry lists.
 */
package mg.dot.feufaro.data

import kotlinx.serialization.Serializable

@Serializable
data class PlaylistsFile(
    val playlist: List<Map<String, List<PlaylistSongEntry>>>
)
