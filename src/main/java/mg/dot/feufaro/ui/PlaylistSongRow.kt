/*
 * Playlist song row; selected verses keep insertion order without duplicates, or are null.
 */
package mg.dot.feufaro.ui

import java.util.LinkedHashSet

data class PlaylistSongRow(
    override val id: Long,
    val raw: String,
    val songKey: String,
    val title: String,
    val totalVerses: Int,
    val selectedVerses: LinkedHashSet<Int>?,
) : PlaylistRowUi
