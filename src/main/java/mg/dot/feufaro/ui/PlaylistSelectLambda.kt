/*
 * Calling it selects name through onSelect, then sets expanded to false to close the menu.
 */
package mg.dot.feufaro.ui

import androidx.compose.runtime.MutableState

internal class PlaylistSelectLambda(private val onSelect: (String) -> Unit, private val name: String, private val expanded: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        onSelect(name)
        expanded.value = false
    }
}
