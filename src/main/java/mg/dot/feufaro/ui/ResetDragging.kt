/*
 * Clears the shared model's dragging flag after a 100 ms pause.
 */
package mg.dot.feufaro.ui

import kotlinx.coroutines.delay
import unnamed.SharedScreenModel

private suspend fun resetDragging(sharedScreenModel: SharedScreenModel) {
    delay(100); sharedScreenModel.setDragging(false)
}
