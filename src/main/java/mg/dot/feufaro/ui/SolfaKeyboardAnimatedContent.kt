/*
 * Builds the animated-visibility content that renders SolfaKeyboard, passing it handler objects
 * that all forward to callbacks on the same keyboard state. Each handler is remembered with the
 * state as key, so recomposition reuses it until the state object changes.
 */
package mg.dot.feufaro.ui

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.unit.Density

fun SolfaKeyboardAnimatedContent(
    state: SolfaKeyboardState,
    density: Density,
    firstSize: Float,
    secondSize: Float,
    keyboardEnabled: Boolean,
): @Composable AnimatedVisibilityScope.() -> Unit = {
    SolfaKeyboard(
        keyboardEnabled, state.activeVoiceIndex, state.currentText, remember(state) {
            // Arguments are positional: note input, then tab, backspace, edit and close, then
            // custom symbol.
            SolfaKeyboardNoteSymbolHandler(state, mode = 0)
        }, remember(state) { SolfaKeyboardActionHandler(state, 0) },
        remember(state) { SolfaKeyboardActionHandler(state, 1) }, remember(state) {
            SolfaKeyboardActionHandler(state, 2)
        }, remember(state) { SolfaKeyboardActionHandler(state, 3) },
        remember(state) {
            SolfaKeyboardNoteSymbolHandler(state, mode = 1)
        }, Modifier.fillMaxWidth(1f).fillMaxHeight(1f).pointerInput(
            Unit, remember(density, state, firstSize, secondSize) {
                // The drag handler is rebuilt whenever density, state or either size changes.
                SolfaKeyboardDragHandler(
                    density, state, firstSize, secondSize,
                )
            },
        ),
    )
}
