/*
 * Waits 100 ms, then clears the dragging flag on the shared model.
 */
package mg.dot.feufaro.ui

import kotlinx.coroutines.delay
import unnamed.SharedScreenModel

suspend fun LandscapeDragEnd(sharedScreenModel: SharedScreenModel) {
    delay(100)
    sharedScreenModel.setDragging(false)
}
