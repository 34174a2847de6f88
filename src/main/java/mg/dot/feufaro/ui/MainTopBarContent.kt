/*
 * Wraps MainTopBar in a composable lambda that passes all twenty-two arguments straight through by
 * name. A caller can build the top bar ahead of time and hand it on as a value. The lambda adds no
 * state or logic of its own.
 */
package mg.dot.feufaro.ui

import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.interaction.MutableInteractionSourceImpl
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.text.input.TextFieldValue
import mg.dot.feufaro.viewmodel.SolfaScreenModel
import unnamed.SharedScreenModel

/**
 * Plain values such as isSearching, isCollapsed, value, hint, title and subtitle are captured when
 * the lambda is created, so each change needs a new lambda. The callbacks, scroll state, focus
 * requester, interaction source and both models are object references, so they keep acting on the
 * same shared objects. interactionSource is typed as the concrete MutableInteractionSourceImpl
 * class, not the interface.
 */
fun mainTopBarContent(modifier: Modifier, isSearching: Boolean, isCollapsed: Boolean, value: TextFieldValue, onValueChange: (TextFieldValue) -> Unit, isFocused: Boolean, isEnabled: Boolean, onBackClick: () -> Unit, onSearchClick: () -> Unit, onCloseClick: () -> Unit, onClearClick: () -> Unit, hint: String, scrollState: ScrollState, focusRequester: FocusRequester, interactionSource: MutableInteractionSourceImpl, onMenuClick: () -> Unit, showMenu: Boolean, showSearch: Boolean, title: String, subtitle: String, sharedScreenModel: SharedScreenModel, solfaScreenModel: SolfaScreenModel): @Composable () -> Unit = @Composable {
    MainTopBar(
        modifier = modifier,
        isSearching = isSearching,
        isCollapsed = isCollapsed,
        value = value,
        onValueChange = onValueChange,
        isFocused = isFocused,
        isEnabled = isEnabled,
        onBackClick = onBackClick,
        onSearchClick = onSearchClick,
        onCloseClick = onCloseClick,
        onClearClick = onClearClick,
        hint = hint,
        scrollState = scrollState,
        focusRequester = focusRequester,
        interactionSource = interactionSource,
        onMenuClick = onMenuClick,
        showMenu = showMenu,
        showSearch = showSearch,
        title = title,
        subtitle = subtitle,
        sharedScreenModel = sharedScreenModel,
        solfaScreenModel = solfaScreenModel
    )
}
