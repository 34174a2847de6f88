package mg.dot.feufaro.ui

import mg.dot.feufaro.data.DrawerItem
import mg.dot.feufaro.data.normalizeForSearch
import unnamed.filterSongs

/**
 * As a data class, equality and copy() cover all three fields, raw included.
 */
data class ParsedEntry(
    val query: String,
    val verseStr: String?,
    val raw: String
)

/**
 * Splits the editor's text form `query[:verses]; query[:verses]` into entries; empty ones are
 * dropped, so "a; b:1,3;;" gives [a, b with "1,3"].
 */
fun parseRawTextToEntries(raw: String): List<ParsedEntry> =
    raw.split(";").map { it.trim() }.filter { it.isNotEmpty() }.map { line ->
        ParsedEntry(line.substringBefore(":").trim(), line.substringAfter(":", "").trim().ifEmpty { null }, line)
    }

/** "1,3" gives {1, 3}; null when there is nothing to read or a part is not a stanza number. */
fun parseVerses(verseStr: String?): LinkedHashSet<Int>? {
    if (verseStr.isNullOrBlank()) return null
    val verses = verseStr.split(",").map { it.trim().toIntOrNull()?.takeIf { n -> n > 0 } ?: return null }
    return LinkedHashSet(verses)
}

/**
 * The drawer song whose title is the query (normalised, as FavItemsCombiner matches entries), else
 * the one the search ranks first: "ffpm-78" must not give ffpm-77.
 */
fun findMatchingSong(query: String, items: List<DrawerItem>): DrawerItem? =
    if (query.isBlank()) null
    else items.firstOrNull { it.title.normalizeForSearch() == query.normalizeForSearch() } ?: filterSongs(items, query).firstOrNull()
