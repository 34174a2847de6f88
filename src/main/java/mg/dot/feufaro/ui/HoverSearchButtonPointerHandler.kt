package mg.dot.feufaro.ui

import androidx.compose.ui.input.pointer.PointerInputScope

// Pointer input of the search overlay card: the press tracking works with the current touch slop
suspend fun PointerInputScope.pointerHandler(
    block: () -> Unit
) {
    // Touch slop is read once per call, before the event scope starts.
    val touchSlopValue = viewConfiguration.touchSlop
    awaitPointerEventScope {
        searchOverlayCardPress(
            touchSlopValue,
            block
        )
    }
}
