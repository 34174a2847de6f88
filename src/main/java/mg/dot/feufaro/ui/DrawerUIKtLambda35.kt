/*
 * Wraps one of two save actions as a no-argument callback: each invoke builds a coroutine block
 * from the model, save launcher and value, and launches it in the given scope.
 */
package mg.dot.feufaro.ui

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import mg.dot.feufaro.viewmodel.SolfaScreenModel

// kind selects which of the two save actions this instance launches.
internal class DrawerUIKtLambda35(private val scope: CoroutineScope,
    private val model: SolfaScreenModel,
    private val saveLauncher: FileSaveLauncher,
    private val value: String,
    private val kind: Int
) : () -> Any? {
  override operator fun invoke(): Any? {
    // Kind 0 takes the first block, and any other kind takes the second.
    when (kind) {
      0 -> {
        val o1 = mainScreenWithDrawer14_17_2_2_15_1_1(model, saveLauncher, value)
        // Launch returns at once, so invoke returns Unit while the save block is still running in
        // scope.
        scope.launch(block = o1)
      }
      else -> {
        val o1 = mainScreenWithDrawer14_17_2_2_3_1_1(model, saveLauncher, value)
        scope.launch(block = o1)
      }
    }
    return Unit
  }
}
