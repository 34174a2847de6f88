/*
 * Holds a playlist name and its songs; two playlists are equal only when the names match and the
 * song lists hold equal songs in the same order.
 */
package mg.dot.feufaro.data

class PlaylistUi(
    val name: String,
    val songs: List<PlaylistSongUi>
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PlaylistUi) return false
        return name == other.name && songs == other.songs
    }

    override fun hashCode(): Int {
        var result = name.hashCode()
        result = 31 * result + songs.hashCode()
        return result
    }

    override fun toString(): String {
        return "PlaylistUi(name=$name, songs=$songs)"
    }
}
