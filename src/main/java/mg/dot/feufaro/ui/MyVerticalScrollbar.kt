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
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import kotlin.math.roundToInt

/**
 * content with a thin thumb along its end edge that shows the position of scrollState (or
 * lazyListState) and scrolls it when dragged (MyVerticalScrollbarCallback).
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
        val thumbHeight = 40.dp
        val trackPx = constraints.maxHeight.toFloat()
        val maxOffset = (trackPx - with(LocalDensity.current) { thumbHeight.toPx() }).coerceAtLeast(0f)
        val fraction = when {
            scrollState != null && scrollState.maxValue > 0 -> scrollState.value.toFloat() / scrollState.maxValue
            lazyListState != null && lazyListState.layoutInfo.totalItemsCount > 0 ->
                lazyListState.firstVisibleItemIndex.toFloat() / lazyListState.layoutInfo.totalItemsCount
            else -> 0f
        }
        // Nothing to scroll: no thumb.
        if ((scrollState?.maxValue ?: 0) > 0 || (lazyListState?.canScrollForward ?: false) || (lazyListState?.canScrollBackward ?: false)) {
            Box(
                modifier = Modifier.align(Alignment.TopEnd)
                    .offset { IntOffset(0, (fraction * maxOffset).roundToInt()) }
                    .width(6.dp)
                    .height(thumbHeight)
                    .background(MaterialTheme.colorScheme.onSurface.copy(alpha = 0.3f), RoundedCornerShape(3.dp))
                    .draggable(
                        rememberDraggableState(MyVerticalScrollbarCallback(scope, maxOffset, scrollState, lazyListState)),
                        Orientation.Vertical
                    )
            )
        }
    }
}
