/*
 * Pairs a playlist song entry with an optional drawer item; two instances are equal only when both
 * parts match.
 */
package mg.dot.feufaro.data

class PlaylistSongUi(val entry: PlaylistSongEntry, val item: DrawerItem?) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PlaylistSongUi) return false
        return entry == other.entry && item == other.item
    }

    override fun hashCode(): Int {
        var result = entry.hashCode()
        // A missing item adds 0, which agrees with equals treating two nulls as equal.
        result = 31 * result + (item?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "PlaylistSongUi(entry=$entry, item=$item)"
    }
}
