/*
 * Lays out the main screen around a caller-supplied content composable, picking a wide layout
 * (start rail, centre stack, end rail with a turned label) or a narrow layout (centre stack only).
 * All changing UI state arrives as MutableState objects shared with the caller. Composition reads
 * them, and click handlers such as toggleSearch, toggleMenu, switchToCustomKeyboard and a
 * search-result click write them, which drives recomposition. The instance itself is the
 * composable: invoke forwards to body. In both layouts one Box stacks content, QR banner,
 * new-partition overlay, search results and keyboards, and each later child draws above the
 * earlier ones.
 */
package mg.dot.feufaro.ui

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.expandVertically
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.shrinkVertically
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.MenuOpen
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Menu
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Card
import androidx.compose.material3.DrawerState
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.platform.SoftwareKeyboardController
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import mg.dot.feufaro.viewmodel.SolfaScreenModel
import unnamed.SharedScreenModel

/**
 * Plain vals such as isWide, isQrVisible and isExpanded are fixed for the life of an instance, so
 * a change in them needs a new MainScreenContent from the parent. Changes to the MutableState
 * parameters are seen on the next recomposition, and writes made here reach every other reader of
 * the same state.
 */
class MainScreenContent(
    private val isWide: Boolean,
    private val startRailWidth: Dp,
    private val endRailWidth: Dp,
    private val isImmersive: MutableState<Boolean>,
    private val scope: CoroutineScope,
    private val drawerState: DrawerState,
    private val title: String,
    private val subtitle: String,
    private val screenModel: SharedScreenModel,
    private val solfaModel: SolfaScreenModel,
    private val interactionSource: MutableInteractionSource,
    private val isSearchActive: MutableState<Boolean>,
    private val isMenuOpen: MutableState<Boolean>,
    private val searchText: MutableState<TextFieldValue>,
    private val showCustomKeyboard: MutableState<Boolean>,
    private val searchFocusRequester: FocusRequester,
    private val isSolfaMode: MutableState<Boolean>,
    private val isFabMenuExpanded: MutableState<Boolean>,
    private val content: @Composable (PaddingValues) -> Unit,
    private val isQrVisible: Boolean,
    private val showNewPartition: MutableState<Boolean>,
    private val isExpanded: Boolean,
    private val screenWidth: Dp,
    private val density: Density,
    private val focusManager: FocusManager,
    private val keyboardController: SoftwareKeyboardController?,
    private val onKeyboardDismiss: () -> Unit,
    private val solfaKeyboardState: SolfaKeyboardState,
    private val qrData: SharedScreenModel.QRData,
    private val bottomInset: State<Dp>,
    private val keys: Set<*>,
    private val onSearch: () -> Unit,
    private val searchResults: MutableState<*>,
    private val selectedResult: MutableState<*>,
    private val keyboardInput: MutableState<String>,
    private val isAlternateKeyboard: MutableState<Boolean>,
    private val sideLabel: String,
    private val screenHeight: Dp,
) : Function3<PaddingValues, Composer, Int, Unit> {

    // The Compose compiler emits composable lambdas as (params, Composer, changed) functions,
    // so the composable body can be invoked directly with the caller's composer.
    override fun invoke(paddingValues: PaddingValues, composer: Composer, changed: Int) {
        @Suppress("UNCHECKED_CAST")
        (body as (PaddingValues, Composer, Int) -> Unit)(paddingValues, composer, changed)
    }

    // Chooses the layout once per composition from isWide. Both branches apply paddingValues to
    // the outer container and then pass zero padding to content, so the insets are never counted
    // twice.
    private val body: @Composable (PaddingValues) -> Unit = { paddingValues ->
        if (isWide) {
            // The Row divides the width in three: the start rail and end rail take fixed widths,
            // and the centre Column's weight(1f) takes whatever remains.
            Row(modifier = Modifier.fillMaxSize().padding(paddingValues)) {
                // The rail width is held at 48dp or more: startRailWidth 30dp gives 48dp, 60dp
                // stays 60dp. In immersive mode the top padding drops from 20dp to 0dp, while the
                // bottom padding stays at 20dp.
                Column(
                    modifier = Modifier
                        .fillMaxHeight()
                        .width(startRailWidth.coerceAtLeast(48.dp))
                        .background(MaterialTheme.colorScheme.primary, RectangleShape)
                        .padding(top = if (isImmersive.value) 0.dp else 20.dp, bottom = 20.dp),
                    verticalArrangement = Arrangement.SpaceBetween,
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    // DrawerState.open is a suspend function, so the click launches it in the
                    // caller's scope and does not block the handler.
                    IconButton(
                        onClick = { scope.launch { drawerState.open() } },
                        modifier = Modifier.size(50.dp),
                    ) {
                        Icon(Icons.Filled.Menu, contentDescription = null)
                    }
                    Spacer(Modifier.height(10.dp))
                    TranspositionDropdown(title, subtitle, screenModel, solfaModel, interactionSource, true)
                    // This weighted spacer takes all free height in the rail, which pushes the
                    // search button and menu FAB to the bottom and keeps the drawer button and
                    // transposition control at the top.
                    Spacer(Modifier.weight(1f))
                    IconButton(
                        onClick = { toggleSearch() },
                        modifier = Modifier
                            .size(50.dp)
                            .background(MaterialTheme.colorScheme.tertiary, CircleShape),
                    ) {
                        SearchIcon()
                    }
                    // The menu FAB is left out in solfa mode. Its icon reads isMenuOpen, so it
                    // shows Close while the menu is open.
                    if (!isSolfaMode.value) {
                        Spacer(Modifier.height(20.dp))
                        MyFAB(
                            { toggleMenu() },
                            50.dp,
                            if (isMenuOpen.value) Icons.Filled.Close else Icons.AutoMirrored.Filled.MenuOpen,
                            true,
                        )
                    }
                }
                Column(modifier = Modifier.weight(1f).fillMaxHeight()) {
                    Box(modifier = Modifier.fillMaxWidth().weight(1f)) {
                        content(PaddingValues(0.dp))
                        // slideInVertically { -it } starts the banner one full banner height above
                        // its resting place, so it drops in from the top. The exit reverses the
                        // same path.
                        androidx.compose.animation.AnimatedVisibility(
                            visible = isQrVisible,
                            enter = slideInVertically { -it } + fadeIn(),
                            exit = slideOutVertically { -it } + fadeOut(),
                        ) {
                            QrBanner()
                        }
                        // The overlay stays while showNewPartition is true. Its second callback
                        // clears the flag, and this if then removes the overlay on the next
                        // recomposition.
                        if (showNewPartition.value) {
                            NewPartition(
                                { DrawerCallback(solfaModel, screenModel, false, showNewPartition, 0)(it) },
                                { showNewPartition.value = false },
                                isExpanded,
                            )
                        }
                        // Both conditions must hold. If search is active but the text is empty,
                        // the panel is hidden. The panel is centred at 85% of the Box width, and
                        // its bottom padding follows bottomInset so it ends above that inset.
                        androidx.compose.animation.AnimatedVisibility(
                            visible = isSearchActive.value && searchText.value.text.isNotEmpty(),
                            modifier = Modifier
                                .align(Alignment.TopCenter)
                                .fillMaxWidth(0.85f)
                                .fillMaxHeight()
                                .padding(top = 8.dp)
                                .padding(bottom = bottomInset.value),
                            enter = fadeIn() + expandVertically(),
                            exit = fadeOut() + shrinkVertically(),
                        ) {
                            SearchResults()
                        }
                        // The keyboard section gets snapshots of the current values plus setters
                        // that write back into the shared states. Here it sits at the bottom-end
                        // corner at 40% of screen width: screenWidth 1000dp gives 400dp.
                        CustomKeyboardSection(
                            isSearchActive.value,
                            isExpanded,
                            isWide,
                            showCustomKeyboard.value,
                            isAlternateKeyboard.value,
                            searchText.value,
                            { searchText.value = it },
                            screenModel,
                            solfaModel,
                            isImmersive.value,
                            density,
                            { keyboardInput.value = it },
                            { switchToCustomKeyboard() },
                            onKeyboardDismiss,
                            Modifier
                                .align(Alignment.BottomEnd)
                                .width(screenWidth * 0.4f)
                                .padding(bottom = 15.dp),
                        )
                        // Declared last in the Box, so it draws above every other child, including
                        // the custom keyboard.
                        SolfaKeyboardSection(solfaKeyboardState, isExpanded, isWide, isSolfaMode.value)
                    }
                }
                // The end rail is held at 36dp or more, so an endRailWidth of 0dp still leaves
                // room for the label.
                BoxWithConstraints(
                    modifier = Modifier
                        .fillMaxHeight()
                        .width(endRailWidth.coerceAtLeast(36.dp))
                        .background(MaterialTheme.colorScheme.primary, RectangleShape)
                        .padding(vertical = 25.dp),
                    contentAlignment = Alignment.Center,
                ) {
                    // rotate changes only drawing, not measured size. The label is laid out
                    // horizontally without the rail's width limit, then turned to read bottom to top.
                    Text(
                        text = sideLabel,
                        color = MaterialTheme.colorScheme.onPrimary,
                        modifier = Modifier.rotate(-90f).wrapContentWidth(unbounded = true),
                    )
                }
            }
        } else {
            // The narrow layout has no rails, so the drawer button, transposition control and menu
            // FAB are absent. The floating HoverSearchButton stands in as the search entry point.
            Column(modifier = Modifier.fillMaxSize().padding(paddingValues)) {
                Box(modifier = Modifier.fillMaxWidth().weight(1f)) {
                    content(PaddingValues(0.dp))
                    androidx.compose.animation.AnimatedVisibility(
                        visible = isQrVisible,
                        enter = slideInVertically { -it } + fadeIn(),
                        exit = slideOutVertically { -it } + fadeOut(),
                    ) {
                        QrBanner()
                    }
                    if (showNewPartition.value) {
                        NewPartition(
                            { DrawerCallback(solfaModel, screenModel, false, showNewPartition, 0)(it) },
                            { showNewPartition.value = false },
                            isExpanded,
                        )
                    }
                    androidx.compose.animation.AnimatedVisibility(
                        visible = isSearchActive.value && searchText.value.text.isNotEmpty(),
                        modifier = Modifier
                            .align(Alignment.TopCenter)
                            .fillMaxWidth(0.85f)
                            .fillMaxHeight()
                            .padding(top = 8.dp)
                            .padding(bottom = bottomInset.value),
                        enter = fadeIn() + expandVertically(),
                        exit = fadeOut() + shrinkVertically(),
                    ) {
                        SearchResults()
                    }
                    // The button gets read-only snapshots of the visibility flags along with a
                    // toggle that flips showCustomKeyboard. It is anchored to the Box's top-end
                    // corner.
                    HoverSearchButton(
                        isSolfaMode.value,
                        isQrVisible,
                        showNewPartition.value,
                        isMenuOpen.value,
                        isSearchActive.value,
                        searchText.value,
                        screenModel,
                        searchFocusRequester,
                        scope,
                        { showCustomKeyboard.value = !showCustomKeyboard.value },
                        Modifier.align(Alignment.TopEnd),
                    )
                    // Here the keyboard is sized by height rather than width, at 35% of screen
                    // height: screenHeight 800dp gives 280dp.
                    CustomKeyboardSection(
                        isSearchActive.value,
                        isExpanded,
                        isWide,
                        showCustomKeyboard.value,
                        isAlternateKeyboard.value,
                        searchText.value,
                        { searchText.value = it },
                        screenModel,
                        solfaModel,
                        isImmersive.value,
                        density,
                        { keyboardInput.value = it },
                        { switchToCustomKeyboard() },
                        onKeyboardDismiss,
                        Modifier
                            .align(Alignment.BottomEnd)
                            .height(screenHeight * 0.35f)
                            .padding(bottom = 5.dp),
                    )
                    SolfaKeyboardSection(solfaKeyboardState, isExpanded, isWide, isSolfaMode.value)
                }
            }
        }
    }

    // After the flip, isSearchActive.value reads the new value. Opening requests focus in a
    // coroutine, so the request runs after this handler returns. Closing clears the text and hides
    // the custom keyboard, so a later reopen starts empty with no keyboard showing.
    private fun toggleSearch() {
        isSearchActive.value = !isSearchActive.value
        if (isSearchActive.value) {
            scope.launch { searchFocusRequester.requestFocus() }
        } else {
            searchText.value = TextFieldValue("")
            showCustomKeyboard.value = false
        }
    }

    // Both flags take the same value, computed from isMenuOpen alone. If isFabMenuExpanded had
    // drifted from isMenuOpen, it is brought back in step.
    private fun toggleMenu() {
        val open = !isMenuOpen.value
        isMenuOpen.value = open
        isFabMenuExpanded.value = open
    }

    // Replaces the system keyboard with the in-app one.
    private fun switchToCustomKeyboard() {
        // Clearing focus first takes focus away from the text field. If keyboardController is
        // null, only the focus and the flag change.
        focusManager.clearFocus()
        keyboardController?.hide()
        showCustomKeyboard.value = true
    }

    // Reads isSearchActive, so the icon switches between Search and Close each time toggleSearch
    // flips the state.
    @Composable
    private fun SearchIcon() {
        Icon(
            if (isSearchActive.value) Icons.Filled.Close else Icons.Filled.Search,
            contentDescription = null,
        )
    }

    // A full-width card that shows qrData as a string. It is shared by both layouts.
    @Composable
    private fun QrBanner() {
        Card(modifier = Modifier.fillMaxWidth().padding(8.dp)) {
            Text(text = qrData.toString(), modifier = Modifier.padding(12.dp))
        }
    }

    // Fills whatever size the surrounding AnimatedVisibility gives it: 85% width and full height
    // less padding.
    @Composable
    private fun SearchResults() {
        Card(modifier = Modifier.fillMaxSize()) {
            LazyColumn {
                // The rows come from keys, copied to a list on each composition, so their order
                // follows the set's iteration order.
                items(keys.toList()) { key ->
                    Text(
                        text = key.toString(),
                        modifier = Modifier
                            .fillMaxWidth()
                            .clickable {
                                // The clicked key is stored in selectedResult before onSearch
                                // runs.
                                @Suppress("UNCHECKED_CAST")
                                (selectedResult as MutableState<Any?>).value = key
                                // Unlike toggleSearch, this path closes search without clearing
                                // searchText or hiding the custom keyboard. The results panel
                                // still hides, because its visibility needs isSearchActive to be
                                // true.
                                onSearch()
                                isSearchActive.value = false
                            }
                            .padding(12.dp),
                    )
                }
            }
        }
    }
}
