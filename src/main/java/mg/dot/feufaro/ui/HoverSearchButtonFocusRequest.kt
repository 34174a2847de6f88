/*
 * Waits 100 ms, then asks the given requester to take focus.
 */
package mg.dot.feufaro.ui

import androidx.compose.ui.focus.FocusRequester
import kotlinx.coroutines.delay

suspend fun requestFocusAfterDelay(focusRequester: FocusRequester) {
    delay(100L)
    focusRequester.requestFocus()
}
