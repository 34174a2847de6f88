/*
 * Adapts a Composable call site to CustomKeyboardSection, forwarding every argument unchanged and
 * adding no state or logic of its own.
 */
package mg.dot.feufaro.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.Density
import mg.dot.feufaro.viewmodel.SolfaScreenModel
import unnamed.SharedScreenModel

@Composable
internal fun CustomKeyboardSectionContent(
    isShown: Boolean,
    isNumeric: Boolean,
    isSymbols: Boolean,
    isUpper: Boolean,
    isLocked: Boolean,
    value: TextFieldValue,
    onPositioned: (LayoutCoordinates) -> Unit,
    model: SharedScreenModel,
    solfaModel: SolfaScreenModel,
    isEnabled: Boolean,
    density: Density,
    onValueChange: (TextFieldValue) -> Unit,
    onAction: () -> Unit,
    onClose: () -> Unit,
    modifier: Modifier,
) {
    // Arguments go in by position, so their order must match CustomKeyboardSection's parameter
    // list. Swapping two of the adjacent Boolean flags or the two lambdas would still compile but
    // would route values to the wrong parameters.
    CustomKeyboardSection(
        isShown,
        isNumeric,
        isSymbols,
        isUpper,
        isLocked,
        value,
        onPositioned,
        model,
        solfaModel,
        isEnabled,
        density,
        onValueChange,
        onAction,
        onClose,
        modifier,
    )
}
