package mg.dot.feufaro.ui

import androidx.compose.runtime.MutableState
import androidx.compose.ui.platform.SoftwareKeyboardController
import kotlinx.coroutines.delay

/** Suspends and hides the keyboard, then clears the scroll guard if the token is still current. */
suspend fun hideSearchKeyboardsJob(
    keyboardController: SoftwareKeyboardController?,
    token: Int,
    scrollGuardToken: MutableState<Int>,
    isScrollKeyboardGuard: MutableState<Boolean>
) {
    delay(60)
    
    keyboardController?.hide()
    
    // The guard stays set 740 ms after the hide, 800 ms from the start.
    delay(740)
    
    // A newer call changes the token, so only the latest call clears the guard.
    if (scrollGuardToken.value == token) {
        isScrollKeyboardGuard.value = false
    }
}
