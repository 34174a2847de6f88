/*
 * Waits 30 milliseconds, then hides the software keyboard; a null controller does nothing.
 */
package mg.dot.feufaro.ui

import androidx.compose.ui.platform.SoftwareKeyboardController
import kotlinx.coroutines.delay

internal suspend fun hideKeyboardAfterDelay(keyboardController: SoftwareKeyboardController?) {
    delay(30L)
    keyboardController?.hide()
}
