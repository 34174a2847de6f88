/*
 * Handles a click on a drawer item. It starts closing the drawer in the given scope, resets the
 * shared screen model and loads the item's file into the solfa screen model.
 */
package mg.dot.feufaro.ui

import androidx.compose.material3.DrawerState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import mg.dot.feufaro.data.DrawerItem
import mg.dot.feufaro.viewmodel.SolfaScreenModel
import unnamed.SharedScreenModel

class DrawerItemClick(
    private val scope: CoroutineScope,
    private val sharedScreenModel: SharedScreenModel,
    private val solfaScreenModel: SolfaScreenModel,
    private val item: DrawerItem,
    private val drawerState: DrawerState,
    private val classId: Int,
) : Function0<Unit> {
    // Each variant closes the drawer, resets playback and loads the selected item
    override fun invoke() {
        // All three classId branches run the same steps, so 0, 1 and any other value give the same
        // result.
        when (classId) {
            0 -> {
                // launch returns at once, so reset and loadFromFile run without waiting for the
                // drawer to finish closing.
                scope.launch {
                    drawerState.close()
                }
                sharedScreenModel.reset()
                solfaScreenModel.loadFromFile(item.path)
            }
            1 -> {
                scope.launch {
                    drawerState.close()
                }
                sharedScreenModel.reset()
                solfaScreenModel.loadFromFile(item.path)
            }
            else -> {
                scope.launch {
                    drawerState.close()
                }
                sharedScreenModel.reset()
                solfaScreenModel.loadFromFile(item.path)
            }
        }
    }
}
