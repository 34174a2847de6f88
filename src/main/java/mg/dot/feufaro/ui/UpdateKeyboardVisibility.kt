/*
 * Shows or hides the system soft keyboard depending on whether search and the custom keyboard are
 * both active. When both are active, it hides only on Android with the numeric keyboard and shows
 * otherwise. A null controller makes every branch do nothing.
 */
package mg.dot.feufaro.ui

import androidx.compose.runtime.State
import androidx.compose.ui.platform.SoftwareKeyboardController

private fun updateKeyboardVisibility(
    isAndroid: Boolean,
    controller: SoftwareKeyboardController?,
    isSearchActive: State<Boolean>,
    isCustomKeyboardVisible: State<Boolean>,
    isNumericKeyboard: State<Boolean>
) {
    val shouldHideSystemKeyboard = isSearchActive.value && isCustomKeyboardVisible.value
    if (shouldHideSystemKeyboard) {
        if (isAndroid && isNumericKeyboard.value) {
            controller?.hide()
        } else {
            controller?.show()
        }
    } else {
        controller?.hide()
    }
}
