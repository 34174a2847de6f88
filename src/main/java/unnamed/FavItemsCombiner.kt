/*
 * Maps stored song paths and playlist entries onto the loaded drawer items, and filters songs by a
 * search query. Each lookup scans the item list for a match, so results follow the order of the
 * input paths or entries, not the order of the items.
 */
package unnamed

import mg.dot.feufaro.data.DrawerItem
import mg.dot.feufaro.data.PlaylistSongUi
import mg.dot.feufaro.data.PlaylistUi
import mg.dot.feufaro.data.PlaylistWithSongs
import mg.dot.feufaro.data.normalizeForSearch

internal fun pathsToItems(
    paths: List<String>,
    items: List<DrawerItem>
): List<DrawerItem> {
    // A path with no matching item is dropped, and a path that appears twice yields the same item
    // twice.
    return paths.mapNotNull { path ->
        items.firstOrNull { item -> item.path == path }
    }
}

/**
 * Keeps, in the order of [paths], the first item whose path matches each entry.
 */
internal fun pathsToItemsOther(
    paths: List<String>,
    items: List<DrawerItem>
): List<DrawerItem> {

    return paths.mapNotNull { path ->
        items.firstOrNull { item -> item.path == path }
    }
}

/**
 * Resolves each playlist entry by path, falling back to a normalized title match.
 */
internal fun playlistsWithItems(
    playlists: List<PlaylistWithSongs>,
    items: List<DrawerItem>
): List<PlaylistUi> {

    return playlists.map { playlist ->
        val songs = playlist.entries.map { entry ->
            val directMatch = items.firstOrNull { it.path == entry.path }
            val fallbackMatch = items.firstOrNull {
                it.title.normalizeForSearch() == entry.chant.normalizeForSearch()
            }
            // The path match wins, the title match is used only when no path matches, and the song
            // keeps a null item when neither matches.
            PlaylistSongUi(entry, directMatch ?: fallbackMatch)
        }
        PlaylistUi(name = playlist.name, songs = songs)
    }
}

internal fun filterSongs(
    songs: List<DrawerItem>,
    query: String
): List<DrawerItem> {
    // A blank or whitespace-only query returns the list unchanged and unsorted.
    return if (query.isBlank()) {
        songs
    } else {
        // The sort is stable, so items with equal scores keep their original order.
        songs
            .filter { item -> item.matchesQuery(query) }
            .sortedByDescending { item -> item.getSearchScore(query) }
    }
}
