/*
 * Turns a scrollbar drag delta into a scroll of whichever state it holds, launched on the given
 * scope so the suspending scrollBy can run.
 */
package mg.dot.feufaro.ui

import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.gestures.scrollBy
import androidx.compose.foundation.lazy.LazyListState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class MyVerticalScrollbarCallback(
    private val scope: CoroutineScope,
    private val maxOffset: Float,
    private val scrollState: ScrollState?,
    private val lazyListState: LazyListState?
) : (Float) -> Unit {

    override fun invoke(delta: Float) {
        scope.launch {
            // A zero or negative maxOffset skips scrolling, which also avoids dividing by zero.
            if (maxOffset > 0) {
                if (scrollState != null) {
                    // For example, delta 10 and maxOffset 200 give 0.05, so a maxValue of 1000
                    // scrolls 50 px.
                    val fraction = delta / maxOffset
                    scrollState.scrollBy(fraction * scrollState.maxValue)
                } else if (lazyListState != null) {
                    val itemCount = lazyListState.layoutInfo.totalItemsCount
                    // With no pixel maximum, each item is taken as 120 px: 0.05 × 40 items × 120
                    // scrolls 240 px.
                    lazyListState.scrollBy((delta / maxOffset) * itemCount * 120f)
                }
            }
        }
    }
}
