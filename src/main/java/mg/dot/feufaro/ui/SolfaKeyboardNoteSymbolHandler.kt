package mg.dot.feufaro.ui

/**
 * Callbacks are read from state on each press, so reassigning them takes effect without a new
 * handler.
 */
class SolfaKeyboardNoteSymbolHandler(
    private val state: SolfaKeyboardState,
    private val mode: Int,) : (String) -> Unit {
    // mode 0 forwards a note, any other mode forwards a custom symbol
    override fun invoke(value: String) {
        when(mode) {
        0 -> { state.onNoteInput?.invoke(value, state.currentText, null, null) }
        else -> { state.onCustomSymbol?.invoke(value, null) }
        }
    }
}
