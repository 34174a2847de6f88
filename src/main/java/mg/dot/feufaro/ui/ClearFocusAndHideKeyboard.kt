/*
 * Hides a custom keyboard and drops focus together, so it can be passed anywhere a no-argument
 * callback is expected.
 */
package mg.dot.feufaro.ui

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.platform.SoftwareKeyboardController

internal class ClearFocusAndHideKeyboard(
    private val focusManager: FocusManager,
    private val keyboardController: SoftwareKeyboardController?,
    private val isShown: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        isShown.value = false
        // force = true clears focus even when the focused node would otherwise keep it.
        focusManager.clearFocus(force = true)
        keyboardController?.hide()
    }
}
