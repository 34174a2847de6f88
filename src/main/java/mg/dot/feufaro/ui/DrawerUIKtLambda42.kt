/*
 * Wraps one of two actions as a no-argument callback. Each invoke passes the Boolean state to
 * mainScreenWithDrawerLambda17. It then builds a coroutine block from the shared model, value and
 * solfa model, and launches that block in scope.
 */
package mg.dot.feufaro.ui

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import mg.dot.feufaro.viewmodel.SolfaScreenModel
import unnamed.SharedScreenModel

// kind selects which of the two actions this instance launches.
internal class DrawerUIKtLambda42(
    private val scope: CoroutineScope,
    private val state: MutableState<Boolean>,
    private val value: String,
    private val model: SolfaScreenModel,
    private val sharedModel: SharedScreenModel,
    private val kind: Int
) : () -> Any? {
  override operator fun invoke(): Any? {
    // Kind 0 picks the first block, and any other kind falls to the else branch.
    when (kind) {
      0 -> {
        // The state call runs synchronously before launch, so it always happens before the
        // coroutine starts.
        mainScreenWithDrawerLambda17(state)
        // The third argument is null in both branches.
        val o = mainScreenWithDrawer14_17_2_2_21_1_1(sharedModel, value, null, model)
        scope.launch(block = o)
      }
      else -> {
        mainScreenWithDrawerLambda17(state)
        val o = mainScreenWithDrawer14_17_2_2_10_1_1(sharedModel, value, null, model)
        scope.launch(block = o)
      }
    }
    return Unit
  }
}
