/*
 * Reacts to a swipe on a search result in either horizontal direction by running the listed steps
 * in order on the shared and solfa models; the handler always answers false.
 */
package mg.dot.feufaro.ui

import androidx.compose.material3.SwipeToDismissBoxValue
import mg.dot.feufaro.data.DrawerItem
import mg.dot.feufaro.viewmodel.SolfaScreenModel
import unnamed.SharedScreenModel

/** Handles a swipe on a search result: adds it to favorites, loads it and resets playback. */
class SearchItemDismissHandler(
    private val sharedScreenModel: SharedScreenModel,
    private val item: DrawerItem,
    private val solfaScreenModel: SolfaScreenModel
) : Function1<SwipeToDismissBoxValue, Boolean> {
    override fun invoke(dismissValue: SwipeToDismissBoxValue): Boolean {
        // Only the two horizontal dismiss directions act, so Settled, for instance, returns false
        // with nothing changed.
        return if (dismissValue == SwipeToDismissBoxValue.StartToEnd || dismissValue == SwipeToDismissBoxValue.EndToStart) {
            sharedScreenModel.toFavorite(item.path)
            sharedScreenModel.updateSearchTxt("")
            sharedScreenModel.reset()
            solfaScreenModel.loadFromFile(item.path)
            sharedScreenModel.stopMidi()
            sharedScreenModel.seekTo(0f)
            sharedScreenModel.setTranspositionInterval(0)
            // Returning false rejects the dismissed state, so the row springs back instead of
            // leaving the list.
            false
        } else false
    }

}
