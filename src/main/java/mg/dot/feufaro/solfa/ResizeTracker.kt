/*
 * Remembers the first positive grid width it sees and sets hasResized once a later call reports a
 * different width; only ResizeReset clears the flag.
 */
package mg.dot.feufaro.solfa

import androidx.compose.runtime.MutableState

internal class ResizeTracker(
    private val gridWidthPx: Int,
    private val initialWidthPx: MutableState<Int?>,
    private val hasResized: MutableState<Boolean>,
) {
    suspend operator fun invoke() {
        // A width of zero or less is ignored.
        if (gridWidthPx <= 0) return

        if (initialWidthPx.value == null) {
            initialWidthPx.value = gridWidthPx
        }
        else {
            val initialW = initialWidthPx.value
            if (initialW == null || (initialW != gridWidthPx)) {
                hasResized.value = true
            }
        }
    }
}
