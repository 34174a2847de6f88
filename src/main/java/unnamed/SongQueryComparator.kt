package unnamed

import mg.dot.feufaro.data.DrawerItem

/** Orders the playlist editor's suggestions as the search does: best search score first. */
class SongQueryComparator(private val query: String) : Comparator<DrawerItem> {
    override fun compare(a: DrawerItem, b: DrawerItem): Int =
        b.getSearchScore(query).compareTo(a.getSearchScore(query))
}
