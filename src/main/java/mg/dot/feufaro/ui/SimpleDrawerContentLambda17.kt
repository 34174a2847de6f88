/*
 * Click handler for the drawer navigation buttons: it calls the onBack callback and then starts a
 * drawer coroutine chosen by variant.
 */
package mg.dot.feufaro.ui

import kotlinx.coroutines.launch

class SimpleDrawerContentLambda17 (
    private val onBack: () -> Unit,
    private val scope: kotlinx.coroutines.CoroutineScope,
    private val drawerState: androidx.compose.material3.DrawerState,
    private val variant: Int,
) : kotlin.jvm.functions.Function0<Unit> {
    override fun invoke() {
        // onBack runs synchronously before launch, and launch returns at once, so the click
        // finishes without waiting for the drawer action; values other than 0 and 1 use
        // SimpleDrawerContentAction5.
        when (this.variant) {
            0 -> {
                this.onBack.invoke()
                this.scope.launch(block = SimpleDrawerContentAction3(this.drawerState))
            }
            1 -> {
                this.onBack.invoke()
                this.scope.launch(block = SimpleDrawerContentAction4(this.drawerState))
            }
            else -> {
                this.onBack.invoke()
                this.scope.launch(block = SimpleDrawerContentAction5(this.drawerState))
            }
        }
    }
}
