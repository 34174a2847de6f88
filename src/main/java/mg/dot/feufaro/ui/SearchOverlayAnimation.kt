/*
 * Feeds SearchOverlayCard from an AnimatedVisibility block: constructor values go in as given,
 * while the MutableState fields are read on each run so the card gets their current values.
 */
package mg.dot.feufaro.ui

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.Dp
import kotlinx.coroutines.CoroutineScope
import mg.dot.feufaro.viewmodel.SolfaScreenModel
import unnamed.SharedScreenModel

/** Content of the animated search overlay: shows the search card with the current state values. */
class SearchOverlayAnimation(
    private val items: Set<Any?>,
    private val isLandscape: Boolean,
    private val isCompact: Boolean,
    private val sharedModel: SharedScreenModel,
    private val solfaModel: SolfaScreenModel,
    private val scope: CoroutineScope,
    private val onDismiss: () -> Unit,
    private val visible: MutableState<Boolean>,
    private val query: MutableState<TextFieldValue>,
    private val results: MutableState<List<Any?>>,
    private val selected: MutableState<List<Any?>>,
    private val overlayHeight: MutableState<Dp>,
    private val showHints: MutableState<Boolean>,
    private val showKeyboard: MutableState<Boolean>,
) : Function3<AnimatedVisibilityScope, Composer, Int, Unit> {
    /**
     * Neither the animated visibility scope nor the changed flags are used, and 0 is passed as the
     * card's flags.
     */
    override fun invoke(
        animatedVisibilityScope: AnimatedVisibilityScope,
        composer: Composer,
        changed: Int
    ) {
        // Reading each state during composition registers this block as a reader, so a change to
        // any of the seven states reruns invoke.
        val isVisible = this@SearchOverlayAnimation.visible.value
        val queryValue = query.value
        val resultList = results.value
        // The list becomes a set, dropping duplicates while keeping the order of first appearance:
        // [a, b, a] gives {a, b}.
        val selectedSet = selected.value.toSet()
        val height = overlayHeight.value
        val hintsShown = showHints.value
        val keyboardShown = showKeyboard.value
        SearchOverlayCard(
            isVisible,
            queryValue,
            resultList,
            selectedSet,
            items,
            height,
            isLandscape,
            isCompact,
            hintsShown,
            keyboardShown,
            sharedModel,
            solfaModel,
            scope,
            onDismiss,
            composer,
            0
        )
    }
}
