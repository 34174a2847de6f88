/*
 * Supplies the rows of a lazy list for search results: a single row echoing the query when a
 * finished search found nothing, then one keyed row per result, each drawn by
 * DrawerSearchOverlayItems with the same sets, models and scope.
 */
package mg.dot.feufaro.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material3.Text
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.TextFieldValue
import kotlinx.coroutines.CoroutineScope
import mg.dot.feufaro.viewmodel.SolfaScreenModel
import unnamed.SharedScreenModel

private class DrawerLazyListContent(
	private val value: TextFieldValue,
	private val isLoading: MutableState<Boolean>,
	private val results: MutableState<List<SongResults>>,
	private val set: Set<String>,
	private val set1: Set<String>,
	private val model: SharedScreenModel,
	private val solfaModel: SolfaScreenModel,
	private val scope: CoroutineScope
) : Function1<LazyListScope, Unit> {
	override fun invoke(lazyColumnScope: LazyListScope) {
		// The list is read once so that the count, keys and item content below all index the same
		// snapshot.
		val currentResults = results.value
		// For example, query "abc" with no matches shows one row reading "abc", while an empty
		// query or a search still loading shows nothing here.
		if (!isLoading.value && results.value.isEmpty() && value.text.isNotEmpty()) {
			lazyColumnScope.item {
				Column(
					modifier = Modifier
						.fillMaxSize(),
					verticalArrangement = Arrangement.Center,
					horizontalAlignment = Alignment.CenterHorizontally
				) {
					Text(value.text)
				}
			}
		}
		lazyColumnScope.items(
			count = currentResults.size,
			key = { index ->
				currentResults[index].let {
					// Keys carry kind and id, so a Song and an Artist both with id 7 become
					// "overlay_song_7" and "overlay_artist_7" and do not collide.
					when (it) {
						is Song -> "overlay_song_${it.id}"
						is Artist -> "overlay_artist_${it.id}"
						is Album -> "overlay_album_${it.id}"
					}
				}
			},
			itemContent = DrawerSearchOverlayItems(currentResults,set,set1,model,solfaModel,scope)
		)
	}
}
