/*
 * Clears the resize tracking so that ResizeTracker takes the next positive width as the new
 * reference.
 */
package mg.dot.feufaro.solfa

import androidx.compose.runtime.MutableState

internal class ResizeReset(
    private val hasResized: MutableState<Boolean>,
    private val initialWidthPx: MutableState<Int?>,
) {
    suspend operator fun invoke() {
        hasResized.value = false
        initialWidthPx.value = null
    }
}
