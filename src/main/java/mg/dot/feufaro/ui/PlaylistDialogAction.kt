/*
 * Serves as a no-argument callback that reads the state's value at the moment it runs, not when it
 * was built. It then passes that value to onValueChange, calls onDone, and finally calls onSelect
 * with the selection captured at construction.
 */
package mg.dot.feufaro.ui

import androidx.compose.runtime.MutableState

class PlaylistDialogAction(
    private val onValueChange: (String) -> Unit,
    private val onDone: () -> Unit,
    private val onSelect: (String) -> Unit,
    private val selected: String,
    private val state: MutableState<String>,
    private val classId: Int
) : () -> Unit {
    override fun invoke() {
        // Both branches perform the same three calls in the same order, so every classId behaves
        // alike.
        return when (this.classId) {
            0 -> {
                val value = this.state.value
                onValueChange(value)
                onDone()
                onSelect(this.selected)
            }
            else -> {
                val title = this.state.value
                onValueChange(title)
                onDone()
                onSelect(this.selected)
            }
        }
    }
}
