/*
 * Lays out the drawer screen as a Material3 Scaffold. Its three slots are filled by helper objects
 * built on every call to invoke: DrawerUiLambda1 for the top bar, DrawerUiLambda2 for the floating
 * action button and DrawerUiLambda3 for the body. The outer class only carries the screen's values
 * and states and hands each helper the subset it needs. Several MutableState objects, such as
 * isSearchActive, menuState and focusRequester, reach more than one slot, so a change made in one
 * slot is read by the others on the next recomposition. The only logic here is choosing the
 * content window insets from isFullScreen and insetsEnabled.
 */
package mg.dot.feufaro.ui

import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.safeDrawing
import androidx.compose.material3.DrawerState
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.platform.SoftwareKeyboardController
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.Density
import kotlinx.coroutines.CoroutineScope
import mg.dot.feufaro.midi.FMediaPlayer
import mg.dot.feufaro.viewmodel.SolfaScreenModel
import unnamed.SharedScreenModel
import unnamed.SharedScreenModel.QRData
import kotlin.jvm.internal.Ref

/**
 * Holds everything the three slots need as read-only references. The MutableState fields are the
 * caller's own state objects, so writes by any slot land in the same states the caller holds.
 * Plain values such as title, route and the Float sizes are fixed for this instance, so new ones
 * need a new DrawerUiLambda0.
 */
internal class DrawerUiLambda0(private val insetsEnabled: Boolean, private val isFullScreen: MutableState<Boolean>, private val showNavigation: Boolean, private val topBarHeight: Float, private val sharedModel: SharedScreenModel, private val canSwipe: Boolean, private val onMenuClick: () -> Unit, private val scope: CoroutineScope, private val keyboardController: SoftwareKeyboardController, private val title: String, private val drawerScrollState: ScrollState, private val focusRequester: FocusRequester, private val interactionSource: MutableInteractionSource, private val drawerState: DrawerState, private val gesturesEnabled: Boolean, private val route: String, private val subtitle: String, private val solfaModel: SolfaScreenModel, private val isSearchActive: MutableState<Boolean>, private val searchField: MutableState<TextFieldValue>, private val isFabVisible: MutableState<Boolean>, private val menuState: MutableState<Boolean>, private val sheetState: MutableState<Boolean>, private val fileSaveLauncher: FileSaveLauncher, private val fileName: String, private val isDialogOpen: MutableState<Boolean>, private val selectedItem: MutableState<Any?>, private val mediaPlayer: FMediaPlayer, private val contentScrollState: ScrollState, private val bottomPadding: Float, private val shareState: MutableState<Boolean?>, private val qrState: MutableState<QRData?>, private val resultRef: Ref.ObjectRef<*>, private val isSharing: MutableState<Boolean>, private val shareText: String, private val pendingAction: MutableState<Any?>, private val isMenuOpen: MutableState<Boolean?>, private val menuItems: MutableState<Any?>, private val isEditing: MutableState<Boolean>, private val isSaving: MutableState<Boolean>, private val isLoading: MutableState<Boolean>, private val contentPadding: Float, private val topBarContent: @Composable () -> Unit, private val isCollapsed: MutableState<Boolean>, private val sideInset: Float, private val density: Density, private val owner: FocusManager, private val keyboardState: SolfaKeyboardState, private val qrData: QRData, private val qrSource: State<QRData?>, private val selection: Set<Int>, private val onDismissSelection: () -> Unit, private val isScrolling: MutableState<Boolean>, private val isHighlighted: MutableState<Boolean>, private val isVisibleState: MutableState<Boolean>, private val bottomBarHeight: Float) {
    // Runs during composition. Reading isFullScreen.value here makes this scope recompose when
    // full screen is toggled, and that also rebuilds the three slot objects below, since none of
    // them is remembered.
    @Composable
    operator fun invoke() {
        // Calculate insets based on mode: none in full screen or when insetsEnabled is set, else the safe drawing area
        val topBarInsets: WindowInsets = if (isFullScreen.value) {
            // Full screen is checked first, so it gives zero insets whatever insetsEnabled holds.
            WindowInsets(0, 0, 0, 0)
        } else {
            // Reached only outside full screen: isFullScreen false with insetsEnabled false gives
            // safeDrawing, while insetsEnabled true gives zeros.
            if (!insetsEnabled) {
                WindowInsets.safeDrawing
            } else {
                WindowInsets(0, 0, 0, 0)
            }
        }

        // topBar content
        val topBarContentLambda = DrawerUiLambda1(showNavigation, topBarHeight, insetsEnabled, sharedModel, canSwipe, onMenuClick, scope, keyboardController, title, drawerScrollState, focusRequester, interactionSource, drawerState, gesturesEnabled, route, subtitle, solfaModel, isSearchActive, searchField, isFabVisible, menuState, sheetState)

        // The button slot shares isSearchActive, menuState, focusRequester, isDialogOpen,
        // shareState and isMenuOpen with the body slot. Setting isSearchActive from here, for
        // instance, also decides on the next recomposition whether DrawerUiLambda1 draws the top
        // bar.
        val floatingActionButtonContent = DrawerUiLambda2(showNavigation, gesturesEnabled, scope, solfaModel, fileSaveLauncher, fileName, sharedModel, isDialogOpen, title, selectedItem, mediaPlayer, contentScrollState, bottomPadding, shareState, isSearchActive, qrState, resultRef, isSharing, shareText, menuState, focusRequester, pendingAction, isMenuOpen, menuItems, isEditing, isSaving, isLoading)

        // The body gets the most state, including isFullScreen and isFabVisible. It is the only
        // slot given the Scaffold's inner padding, which is passed through the content lambda
        // below.
        val scaffoldContent = DrawerUiLambda3(showNavigation, bottomPadding, contentPadding, isFullScreen, scope, drawerState, route, subtitle, sharedModel, solfaModel, interactionSource, isSearchActive, isDialogOpen, searchField, menuState, focusRequester, shareState, isMenuOpen, topBarContent, gesturesEnabled, isCollapsed, canSwipe, sideInset, density, owner, keyboardController, onMenuClick, keyboardState, qrData, qrSource, selection, onDismissSelection, isScrolling, isHighlighted, isVisibleState, isFabVisible, title, bottomBarHeight)

        // Call Scaffold
        Scaffold(
                topBar = { topBarContentLambda() },
                floatingActionButton = { floatingActionButtonContent() },
                contentWindowInsets = topBarInsets,
                content = { padding -> scaffoldContent(padding) }
        )
    }
}
