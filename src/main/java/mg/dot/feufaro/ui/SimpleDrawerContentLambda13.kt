/*
 * Draws one of three drawer navigation icon buttons. Each icon is paired with a
 * SimpleDrawerContentLambda17 click handler that gets the same onBack callback, scope and drawer
 * state, plus its branch's own number.
 */
package mg.dot.feufaro.ui

import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

// variant picks which of the three drawer buttons is drawn; it is handed on to the click action
class SimpleDrawerContentLambda13 (
    private val onBack: () -> Unit,
    private val scope: kotlinx.coroutines.CoroutineScope,
    private val drawerState: androidx.compose.material3.DrawerState,
    private val variant: Int,
) {
    @Composable
    operator fun invoke() {
        // Only 0 and 1 are matched exactly; any other value, negative ones included, falls to the
        // third icon and is passed on as 2, so variant 5 behaves exactly like 2.
        when (this.variant) {
            0 -> {
                // Each branch remembers its own handler keyed on onBack, scope and drawerState, so
                // the click object is reused until one of them changes.
                val it = remember(this.onBack, this.scope, this.drawerState) { SimpleDrawerContentLambda17(this.onBack, this.scope, this.drawerState, 0) }
                IconButton(onClick = it, content = drawerNavIconFirst)
            }
            1 -> {
                val it = remember(this.onBack, this.scope, this.drawerState) { SimpleDrawerContentLambda17(this.onBack, this.scope, this.drawerState, 1) }
                IconButton(onClick = it, content = drawerNavIconSecond)
            }
            else -> {
                val it = remember(this.onBack, this.scope, this.drawerState) { SimpleDrawerContentLambda17(this.onBack, this.scope, this.drawerState, 2) }
                IconButton(onClick = it, content = drawerNavIconThird)
            }
        }
    }
}
