/*
 * A click action that chooses by classId: it steps a counter down or up, hands over and clears a
 * pending text, or forwards the current text. Every branch ends by passing the resulting value to
 * onregen.
 */
package mg.dot.feufaro

import androidx.compose.runtime.MutableState

internal class TUODetailDialogKtLambda27(
    private val classId: Int,
    private val mutableState: MutableState<Any?>,
    private val onregen: (Any?) -> Unit,
) : (() -> Unit) {
    override fun invoke() {
        when (classId) {
            0 -> {
                val current = (mutableState.value as Number).toInt()
                // The state is written before onregen reads it back, so the callback receives the
                // updated count; 4 becomes 3.
                mutableState.value = current - 1
                onregen((mutableState.value as Number).toInt())
            }
            1 -> {
                val current = (mutableState.value as Number).toInt()
                mutableState.value = current + 1
                onregen((mutableState.value as Number).toInt())
            }
            2 -> {
                // Consumes the pending value and clears it
                val text = (mutableState.value as String?)!!
                // Clearing happens before onregen runs, so the callback already sees an empty
                // slot.
                mutableState.value = null
                onregen(text)
            }
            else -> {
                val text = mutableState.value as String?
                onregen(text)
            }
        }
    }
}
