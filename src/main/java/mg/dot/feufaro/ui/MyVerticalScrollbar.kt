/*
 * Draws the caller's content in a full-height box and lays a 6dp thumb over its top-end corner,
 * with the thumb's vertical offset following the scroll progress. Progress comes from a
 * ScrollState if one is given and has room to scroll, otherwise from a LazyListState. The thumb is
 * one fifth of the box height and travels over the remaining four fifths. Drag events go to
 * MyVerticalScrollbarCallback, which receives the coroutine scope, that travel length and both
 * states.
 */
package mg.dot.feufaro.ui

import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.Orientation
import androidx.compose.foundation.gestures.draggable
import androidx.compose.foundation.gestures.rememberDraggableState
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.dp

/**
 * A thin thumb at the end of the box that follows [scrollState] (or [lazyListState]) and scrolls it
 * when dragged (MyVerticalScrollbarCallback); [content] is drawn under it. The thumb is shown only
 * while there is something to scroll.
 */
@Composable
fun MyVerticalScrollbar(
    modifier: Modifier = Modifier,
    scrollState: ScrollState? = null,
    lazyListState: LazyListState? = null,
    content: @Composable () -> Unit
) {
    val scope = rememberCoroutineScope()
    BoxWithConstraints(modifier = modifier.fillMaxHeight()) {
        content()
        // The track height comes from the incoming constraints. For a 500px box, the thumb is
        // 100px and can travel 400px.
        val trackPx = constraints.maxHeight.toFloat()
        val thumbPx = trackPx / 5
        val maxOffset = trackPx - thumbPx
        val fraction = when {
            // Pixel-based progress: a value of 300 out of a maxValue of 600 gives 0.5, which
            // places the thumb 200px down a 400px travel.
            scrollState != null && scrollState.maxValue > 0 -> scrollState.value.toFloat() / scrollState.maxValue
            // Lazy-list progress is counted in whole items, so the thumb moves in steps. For
            // example, first visible index 5 of 20 items gives 0.25.
            lazyListState != null && lazyListState.layoutInfo.totalItemsCount > 0 ->
                lazyListState.firstVisibleItemIndex.toFloat() / lazyListState.layoutInfo.totalItemsCount
            else -> -1f
        }
        // -1 marks "nothing to scroll", and an unbounded height gives no usable track, so in
        // either case only the content is drawn.
        if (fraction >= 0f && constraints.hasBoundedHeight) {
            val density = LocalDensity.current
            Box(
                modifier = Modifier
                    .align(Alignment.TopEnd)
                    .offset(y = with(density) { (fraction * maxOffset).toDp() })
                    .width(6.dp)
                    .height(with(density) { thumbPx.toDp() })
                    .background(MaterialTheme.colorScheme.outline.copy(alpha = 0.5f), RoundedCornerShape(3.dp))
                    .draggable(
                        orientation = Orientation.Vertical,
                        state = rememberDraggableState(MyVerticalScrollbarCallback(scope, maxOffset, scrollState, lazyListState))
                    )
            )
        }
    }
}
