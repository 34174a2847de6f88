/*
 * Builds a pointer-input handler that, on a long press, stores the pressed position and sets the
 * flag that shows the contextual menu.
 */
package mg.dot.feufaro

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import kotlin.jvm.internal.Ref

fun contentPointerInputHandler(
    showContextualMenu: Ref.BooleanRef,
    menuPosition: MutableState<Offset>
): PointerInputEventHandler = PointerInputEventHandler {
    detectTapGestures(onLongPress = { offset ->
        menuPosition.value = offset
        showContextualMenu.element = true
    })
}
