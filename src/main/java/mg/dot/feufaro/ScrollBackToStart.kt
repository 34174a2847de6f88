package mg.dot.feufaro

import androidx.compose.animation.core.SpringSpec
import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.gestures.animateScrollBy

/**
 * Animate the scroll back to the beginning (left) of a ScrollState.
 *
 * Usage: call from a coroutine, e.g. a LaunchedEffect.
 */
internal suspend fun scrollBackToStart(scrollState: ScrollState) {
  // target is 0 for the left-most position
  val target = 0
  // animate back to the start with a spring animation
  scrollState.animateScrollBy(target - scrollState.value.toFloat(), SpringSpec())
}
