/*
 * Sorts the given songs on the Default dispatcher and publishes the new list, keeping isSearching
 * true while the sort runs. Each song is a pair of strings.
 */
package mg.dot.feufaro.ui

import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.input.TextFieldValue
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun searchSongs(
    textInput: TextFieldValue,
    isSearching: MutableState<Boolean>,
    filteredSongs: List<Pair<String, String>>,
    sortedSongs: MutableState<List<Pair<String, String>>>
) {
    isSearching.value = true
    val query = textInput.annotatedString.text
    val newList = withContext(Dispatchers.Default) {
        // Compares the first strings ignoring case and uses the second only on a tie, so
        // ("ab","z") comes before ("AB","zz").
        val secondaryComparator = Comparator<Pair<String, String>> { a, b ->
            val r = a.first.compareTo(b.first, ignoreCase = true)
            r.takeIf { it != 0 }
                ?: a.second.compareTo(b.second, ignoreCase = true)
        }
        // With a query, sorting descending on the match flag puts matches before non-matches; e.g.
        // query "ave" puts ("Ave Maria", x) ahead of ("Benedictus", y), and each group keeps the
        // case-insensitive order.
        if (query.isBlank()) {
            // No query: plain alphabetical order
            filteredSongs.sortedWith(
                compareBy<Pair<String, String>, String>(String.CASE_INSENSITIVE_ORDER) { it.first }
                    .thenComparing(secondaryComparator)
            )
        } else {
            // Songs matching the query come first
            filteredSongs.sortedWith(
                compareByDescending<Pair<String, String>> { pair ->
                    pair.first.contains(query, ignoreCase = true)
                }.thenComparing(secondaryComparator)
            )
        }
    }
    sortedSongs.value = newList
    isSearching.value = false
}
