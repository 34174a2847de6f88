/*
 * Click action for one dropdown entry: it stores value as the current choice, then sets expanded
 * to false. Both writes happen in the same click, so the next frame shows the new value with the
 * menu already closed.
 */
package mg.dot.feufaro.ui

import androidx.compose.runtime.MutableState

class SelectItemAction(
    private val value: String,
    private val selected: MutableState<String>,
    private val expanded: MutableState<Boolean>
) : () -> kotlin.Unit {
    override fun invoke() {
        selected.value = value
        expanded.value = false
    }

}
