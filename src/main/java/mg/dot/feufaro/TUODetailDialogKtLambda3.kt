/*
 * Handles a dismiss request, calling onDismiss only when forceAllow is false and the solfa
 * keyboard is hidden.
 */
package mg.dot.feufaro

import mg.dot.feufaro.ui.SolfaKeyboardState

internal class TUODetailDialogKtLambda3(
    private val forceAllow: Boolean,
    private val keyboardState: SolfaKeyboardState,
    private val onDismiss: () -> Unit,
) : (() -> Unit) {
    override fun invoke() {
        if (!forceAllow && !keyboardState.isVisible) {
            onDismiss()
        }
    }
}
