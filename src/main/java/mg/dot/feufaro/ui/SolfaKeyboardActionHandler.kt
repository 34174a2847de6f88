/*
 * Runs one state callback by mode: 0 next voice, 1 backspace, 2 edit build with an empty string,
 * otherwise close. Absent callbacks do nothing.
 */
package mg.dot.feufaro.ui

class SolfaKeyboardActionHandler(
    private val state: SolfaKeyboardState,
    private val mode: Int,) : () -> Unit {
    override fun invoke() {
        when(mode) {
        0 -> { state.onTabNextVoice?.invoke() }
            1 -> { state.onBackspace?.invoke() }
            2 -> { state.onBuildEdit?.invoke(state.currentText, "") }
        else -> { state.onCloseDialog?.invoke() }
        }
    }
}
