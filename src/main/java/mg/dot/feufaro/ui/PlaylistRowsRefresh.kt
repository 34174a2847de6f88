/*
 * Turns the raw playlist text into display rows and title suggestions, after a 100 ms wait. The
 * work runs on Dispatchers.Default and produces the song rows, error rows and suggestion list
 * together. They are written to rows and suggestions only once all of it is done.
 */
package mg.dot.feufaro.ui

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import mg.dot.feufaro.data.DrawerItem
import mg.dot.feufaro.data.normalizeForSearch
import unnamed.SongQueryComparator

/**
 * Synchronise [rows] et [suggestions] depuis [rawText].
 * Attend 100 ms avant le calcul, qui se fait sur [Dispatchers.Default].
 */
internal suspend fun refreshPlaylistRows(
    drawerItems: List<mg.dot.feufaro.data.DrawerItem>,
    rawText: MutableState<String>,
    rows: MutableState<List<PlaylistRowUi>>,
    suggestions: MutableState<List<String>>
) {
    // delay is cancellable, so if the calling coroutine is cancelled during this wait, no parsing
    // or matching happens.
    delay(100L)

    val result = withContext(Dispatchers.Default) {
        val entries   = parseRawTextToEntries(rawText.value)
        val rowsList  = mutableListOf<PlaylistRowUi>()
        val occCounts = mutableMapOf<String, Int>()

        for (entry in entries) {
            val match         = findMatchingSong(entry.query, drawerItems)
            val selectedVerses= parseVerses(entry.verseStr)
            // The "s" and "e" prefixes keep song ids and unmatched queries apart, so a query text
            // can never collide with a song id key.
            val baseKey       = if (match != null) "s${match.id}"
                                else "e${entry.query.normalizeForSearch()}"
            // occ is the number of earlier entries with the same key: 0 for the first, 1 for the
            // second, and so on.
            val occ           = occCounts.getOrDefault(baseKey, 0).also {
                occCounts[baseKey] = it + 1
            }
            // Repeated songs get distinct ids: if baseKey hashes to 42, the first entry gets 42000
            // and the second gets 42001.
            val stableId      = baseKey.hashCode().toLong() * 1000L + occ

            if (match != null) {
                // If the song title is blank, the typed query becomes the song key.
                val safeQuery = match.title.ifBlank { entry.query }
                rowsList.add(
                    PlaylistSongRow(
                        id = stableId,
                        raw = entry.raw,
                        songKey = safeQuery,
                        title = match.contentTitle.ifBlank { "Titre du chant" },
                        totalVerses = match.totalStanzas,
                        selectedVerses = selectedVerses
                    )
                )
            } else {
                // An entry with no matching song still gets a row, holding its raw text.
                rowsList.add(PlaylistErrorRow(stableId, entry.raw))
            }
        }

        // toSet() pour O(1) sur le any{}
        val titlesNorm = drawerItems.map { it.title.normalizeForSearch() }.toSet()

        // Only the segment after the last ';' is used; for "a; bo" it is "bo", and with no ';' it
        // is the whole text.
        val currentS = rawText.value
            .substringAfterLast(';', rawText.value)
            .trim()

        // A segment shorter than two characters, or one containing ':', gets no suggestions.
        val nextSuggs =
            if (currentS.length >= 2 && ':' !in currentS) {
                val sNorm = currentS.normalizeForSearch()
                // A segment that already equals a title after normalization gets no suggestions.
                if (titlesNorm.none { it == sNorm }) {
                    drawerItems
                        .filter { it.matchesQuery(currentS) }
                        .sortedWith(SongQueryComparator(currentS))
                        .take(8)
                        .map { it.title }
                } else emptyList()
            } else emptyList()

        Pair(rowsList, nextSuggs)
    }

    // Both states are set after withContext returns, in the caller's context.
    rows.value        = result.first
    suggestions.value = result.second
}
