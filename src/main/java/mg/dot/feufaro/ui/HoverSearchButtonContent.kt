/*
 * Builds a composable lambda that passes each argument unchanged, by name, to HoverSearchButton.
 * This lets a caller hold the button as a value and hand it to a slot instead of calling it in
 * place.
 */
package mg.dot.feufaro.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.text.input.TextFieldValue
import kotlinx.coroutines.CoroutineScope
import unnamed.SharedScreenModel

/**
 * The flags and the text value are fixed when the lambda is built, so a new lambda is needed for
 * the button to see changed hover, focus or text.
 */
fun hoverSearchButtonContent(isSearching: Boolean, isFocused: Boolean, isEnabled: Boolean, isHovered: Boolean, isCollapsed: Boolean, value: TextFieldValue, model: SharedScreenModel, focusRequester: FocusRequester, scope: CoroutineScope, onClick: () -> Unit, modifier: Modifier): @Composable () -> Unit = @Composable {
    HoverSearchButton(
        isSearching = isSearching,
        isFocused = isFocused,
        isEnabled = isEnabled,
        isHovered = isHovered,
        isCollapsed = isCollapsed,
        value = value,
        model = model,
        focusRequester = focusRequester,
        scope = scope,
        onClick = onClick,
        modifier = modifier
    )
}
