/*
 * Captures the custom keyboard's inputs when it is built, then renders CustomKeyboard inside an
 * AnimatedVisibility content scope. Edit, position and resize handlers are wrapped in callback
 * objects kept across recompositions, and onAction, onClose and the two flags are passed straight
 * through.
 */
package mg.dot.feufaro.ui

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.Density
import mg.dot.feufaro.viewmodel.SolfaScreenModel
import unnamed.SharedScreenModel

internal class DrawerUiCustomKeyboardContent(
    private val onPositioned: (LayoutCoordinates) -> Unit,
    private val density: Density,
    private val value: TextFieldValue,
    private val onValueChange: (TextFieldValue) -> Unit,
    private val model: SharedScreenModel,
    private val onAction: () -> Unit,
    private val solfaModel: SolfaScreenModel,
    private val onClose: () -> Unit,
    private val isEnabled: Boolean,
    private val isVisible: Boolean,
) {
    @Composable
    operator fun AnimatedVisibilityScope.invoke() {
        // Keyed on onPositioned and density, so a new position callback is made only when one of
        // them changes.
        val onPositionedLambda = remember(onPositioned, density) {
            DensityPositionCallback(3, onPositioned, density)
        }
        val customKeyboardModifier = Modifier.onGloballyPositioned(onPositionedLambda)
        // value is a key because each callback holds the TextFieldValue it was built with. A new
        // text or selection therefore rebuilds the callback so edits apply to the current state.
        val onInsertLambda = remember(value, onValueChange, model) {
            KeyboardInsertCallback(value, onValueChange, model)
        }
        val onDeleteLambda = remember(value, onValueChange, model) {
            KeyboardDeleteCallback(value, onValueChange, model, 2)
        }
        // This callback is handed to onResize, not to any share parameter.
        val onShareLambda = remember(value, model, onValueChange, solfaModel) {
            KeyboardResizeCallback(value, onValueChange, model, solfaModel)
        }
        // isVisible is supplied as isNumericSelected, and isEnabled as isShareEnabled.
        CustomKeyboard(
            onInsert = onInsertLambda,
            onDelete = onDeleteLambda,
            onSelect = onAction,
            onResize = onShareLambda,
            onClose = onClose,
            isShareEnabled = isEnabled,
            isNumericSelected = isVisible,
            modifier = customKeyboardModifier,
        )
    }
}
