/*
 * Animates a scroll state back to offset zero with a default spring.
 */
package mg.dot.feufaro

import androidx.compose.animation.core.SpringSpec
import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.gestures.animateScrollBy

suspend fun animateScrollToStart(scrollState: ScrollState) {
    // An offset of 300 scrolls by -300.
    scrollState.animateScrollBy(-scrollState.value.toFloat(), animationSpec = SpringSpec())
}
