/*
 * Draws one drawer icon button whose click handler is a CustomKeyboardLambda3 built from the
 * scope, the drawer state, both screen models and the fixed argument 1.
 */
package mg.dot.feufaro.ui

import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import mg.dot.feufaro.viewmodel.SolfaScreenModel
import unnamed.SharedScreenModel

class SimpleDrawerContentLambda12 (
    private val scope: kotlinx.coroutines.CoroutineScope,
    private val drawerState: androidx.compose.material3.DrawerState,
    private val sharedModel: SharedScreenModel,
    private val solfaModel: SolfaScreenModel,
) {
    @Composable
    operator fun invoke() {
        // Remembered on its four inputs, so the button gets the same click handler object across
        // recompositions until one of them changes.
        val it = remember(this.scope, this.drawerState, this.sharedModel, this.solfaModel) { CustomKeyboardLambda3(this.scope, this.drawerState, this.sharedModel, this.solfaModel, 1) }
        IconButton(onClick = it, content = drawerActionIcon)
    }
}
