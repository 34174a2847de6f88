/*
 * A pointer handler that detects taps and ignores them. detectTapGestures still consumes each tap
 * it recognizes, so pointer handlers of enclosing layouts see those taps as already consumed.
 */
package mg.dot.feufaro.ui

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope

object PartitionTapHandler : PointerInputEventHandler {
    override suspend fun PointerInputScope.invoke() {
        detectTapGestures { }
    }

}
