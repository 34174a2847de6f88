/*
 * Thin Composable entry point that forwards every parameter by name to SearchOverlayCard and
 * returns its result as an expression body, adding no state or behavior.
 */
package mg.dot.feufaro.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.Dp
import kotlinx.coroutines.CoroutineScope
import mg.dot.feufaro.viewmodel.SolfaScreenModel
import unnamed.SharedScreenModel

@Composable
internal fun SearchOverlayCardHost(
    isVisible: Boolean,
    value: TextFieldValue,
    items: List<FeuSection>,
    selectedA: Set<Int>,
    selectedB: Set<Int>,
    maxHeight: Dp,
    showHeader: Boolean,
    isLoading: Boolean,
    isError: Boolean,
    isEnabled: Boolean,
    model: SharedScreenModel,
    solfaModel: SolfaScreenModel,
    scope: CoroutineScope,
    onSearch: () -> Unit,
) = SearchOverlayCard(
    isVisible = isVisible,
    value = value,
    items = items,
    selectedA = selectedA,
    selectedB = selectedB,
    maxHeight = maxHeight,
    showHeader = showHeader,
    isLoading = isLoading,
    isError = isError,
    isEnabled = isEnabled,
    model = model,
    solfaModel = solfaModel,
    scope = scope,
    onSearch = onSearch,
)
