/*
 * Waits 100 milliseconds before requesting focus on the given requester.
 */
package mg.dot.feufaro.ui

import androidx.compose.ui.focus.FocusRequester
import kotlinx.coroutines.delay

private suspend fun requestFocusAfterDelayFromMenu(focusRequester: FocusRequester) {
    delay(100)
    focusRequester.requestFocus()
}
