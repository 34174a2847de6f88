/*
 * Holds a named list of playlist song entries with value semantics: equals compares name and then
 * entries, and hashCode combines the same two fields with multiplier 31, so equal instances hash
 * alike.
 */
package mg.dot.feufaro.data

class PlaylistWithSongs(
    val name: String,
    val entries: List<PlaylistSongEntry>
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PlaylistWithSongs) return false

        if (name != other.name) return false
        if (entries != other.entries) return false

        return true
    }

    override fun hashCode(): Int {
        var result = name.hashCode()
        result = 31 * result + entries.hashCode()
        return result
    }

    override fun toString(): String {
        return "PlaylistWithSongs(name=$name, entries=$entries)"
    }
}
