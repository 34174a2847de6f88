/*
 * Playlist row holding an entry's raw text and its error message.
 */
package mg.dot.feufaro.ui

data class PlaylistErrorRow(
    override val id: Long,
    val raw: String,
    val message: String = "chant non trouvé",
) : PlaylistRowUi
