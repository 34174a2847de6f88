package mg.dot.feufaro.ui

import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.platform.SoftwareKeyboardController
import kotlinx.coroutines.delay

/** Suspending routine to focus and show the software keyboard. */
suspend fun toggleNumericKeyboardJob(
    focusRequester: FocusRequester,
    keyboardController: SoftwareKeyboardController?
) {
    // Waits 50 ms before requesting focus.
    delay(50)
    
    focusRequester.requestFocus()
    // Focus comes first; show is skipped when there is no controller.
    keyboardController?.show()
}
