/*
 * Collects the keyboard callbacks and layout flags so the keyboard can be shown later just by
 * calling this object. invoke passes them to CustomKeyboard by position, so the constructor order
 * and the call order must stay in step.
 */
package mg.dot.feufaro.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

internal class CustomKeyboardInvoker(
    private val onPrefixClick: (String) -> Unit,
    private val onBackspace: () -> Unit,
    private val onDown: () -> Unit,
    private val onKey: (String) -> Unit,
    private val onEnter: () -> Unit,
    private val compact: Boolean,
    private val showSuggestions: Boolean,
    private val modifier: Modifier,
){
    @Composable
    operator fun invoke() { CustomKeyboard(
        onPrefixClick,
        onBackspace,
        onDown,
        onKey,
        onEnter,
        compact,
        showSuggestions,
        modifier
    ) }
}
