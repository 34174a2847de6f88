/*
 * Draws the screen's top bar through MainTopBar when navigation is hidden or a search is active,
 * and draws nothing otherwise. Before the call it builds five callbacks from the shared states and
 * wraps each in remember. The same instances are then reused across recompositions and are rebuilt
 * only when their listed keys change. Current values of isSearchActive, searchField and
 * isFabVisible are read at call time, so changes to them recompose this bar.
 */
package mg.dot.feufaro.ui

import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.height
import androidx.compose.material3.DrawerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.platform.SoftwareKeyboardController
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.CoroutineScope
import mg.dot.feufaro.viewmodel.SolfaScreenModel
import org.koin.mp.`KoinPlatform$$ExternalSyntheticLambda0`
import unnamed.SharedScreenModel

/**
 * DrawerUiLambda0 creates a new instance on each of its recompositions. The remembered callbacks
 * survive that, because remember is tied to the position of the call in the composition, not to
 * this object.
 */
internal class DrawerUiLambda1(private val showNavigation: Boolean, private val topBarHeight: Float, private val insetsEnabled: Boolean, private val sharedModel: SharedScreenModel, private val canSwipe: Boolean, private val onMenuClick: () -> Unit, private val scope: CoroutineScope, private val keyboardController: SoftwareKeyboardController, private val title: String, private val drawerScrollState: ScrollState, private val focusRequester: FocusRequester, private val interactionSource: MutableInteractionSource, private val drawerState: DrawerState, private val gesturesEnabled: Boolean, private val route: String, private val subtitle: String, private val solfaModel: SolfaScreenModel, private val isSearchActive: MutableState<Boolean>, private val searchField: MutableState<TextFieldValue>, private val isFabVisible: MutableState<Boolean>, private val menuState: MutableState<Boolean>, private val sheetState: MutableState<Boolean>) {
    /**
     * Needed for the unchecked generic cast on the search-change callback below.
     */
    @Suppress("UNCHECKED_CAST")
    @Composable
    operator fun invoke() {
        // With navigation shown, the top bar only appears while a search is active
        if (!showNavigation || isSearchActive.value) {
            // Keyed only on sharedModel, so the callback and the searchField it captured are kept
            // until sharedModel changes.
            val onSearchChange = remember(sharedModel) {
                // The cast checks only that the object is a one-argument function. Its parameter
                // type is not checked, so a mismatch would surface only when the callback is
                // called.
                `KoinPlatform$$ExternalSyntheticLambda0`(5, sharedModel, searchField) as (TextFieldValue) -> Unit
            }
            val onSearchDismiss = remember(sharedModel) { DrawerUiLambda5(sharedModel, searchField, 0) }
            // Has no key, so this instance and the menuState it captured on first composition are
            // kept for as long as this bar stays in the composition.
            val onMenuStateClick = remember { DrawerUiLambda6(0, menuState) }
            // Rebuilt when scope or keyboardController changes; sheetState is not a key.
            val onSheetClick = remember(scope, keyboardController) { DrawerUiLambda7(scope, sheetState, keyboardController, 0) }
            val onDrawerClick = remember(scope, drawerState) { DrawerUiLambda8(scope, drawerState, 0) }
            // Height is fixed from topBarHeight in dp. All other arguments are passed by position,
            // so their order must match MainTopBar's parameter list.
            MainTopBar(
                    Modifier.height(topBarHeight.dp),
                    isSearchActive.value,
                    insetsEnabled,
                    searchField.value,
                    onSearchChange,
                    canSwipe,
                    isFabVisible.value,
                    onMenuClick,
                    onSearchDismiss,
                    onMenuStateClick,
                    onSheetClick,
                    title,
                    drawerScrollState,
                    focusRequester,
                    interactionSource,
                    onDrawerClick,
                    gesturesEnabled,
                    showNavigation,
                    route,
                    subtitle,
                    sharedModel,
                    solfaModel
            )
        }
    }
}
