/*
 * Builds the main drawer screen and its floating controls in Compose. MainScreenWithDrawer
 * collects the shared view model's flows into Compose state and wires back presses, fullscreen and
 * drawer closing. It then hands everything to MainContent inside a ModalNavigationDrawer. The
 * remaining public composables are building blocks: portrait and landscape button rows, a hover
 * search button, the top bar with its transposition menu, two keyboard sections and a search card.
 * They take plain values and report taps back through callbacks. MyFAB is the round button style
 * they share.
 */
package mg.dot.feufaro.ui

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.animateDpAsState
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.scaleIn
import androidx.compose.animation.scaleOut
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.WindowInsetsSides
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.ime
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.only
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawing
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Clear
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Info
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.material.icons.filled.Menu
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material.icons.filled.Search
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material.icons.filled.Share
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CardElevation
import androidx.compose.material3.DrawerValue
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.FloatingActionButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalNavigationDrawer
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarColors
import androidx.compose.material3.rememberDrawerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.input.pointer.PointerEventType
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.activity.compose.BackHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import mg.dot.feufaro.data.DrawerItem
import mg.dot.feufaro.midi.FMediaPlayer
import mg.dot.feufaro.solfa.Solfa
import mg.dot.feufaro.solfa.Transpose
import mg.dot.feufaro.viewmodel.SolfaScreenModel
import unnamed.SharedScreenModel

/**
 * Static composition local that holds the callback turning fullscreen on or off. Its default
 * ignores the flag, so without a provider above, calls to it do nothing. Because it is static,
 * providing a new value recomposes the whole subtree under the provider, not only its readers.
 */
val LocalFullscreenController = staticCompositionLocalOf<(Boolean) -> Unit> {
    { _ -> }
}

/**
 * Shows the custom on-screen keyboard and forwards the text value and key callbacks unchanged to
 * CustomKeyboard; isFullScreen and density are only passed through. Because imeHidden is part of
 * the condition, this section does not show its keyboard while the system IME is up.
 */
@Composable
fun CustomKeyboardSection(
    editorSelected: Boolean,
    hasFocus: Boolean,
    isFullScreen: Boolean,
    showCustomKeyboard: Boolean,
    imeHidden: Boolean,
    textValue: TextFieldValue,
    onValueChange: (TextFieldValue) -> Unit,
    viewModel: SharedScreenModel,
    solfaScreenModel: SolfaScreenModel,
    isCreateMode: Boolean,
    density: Density,
    onKeyPress: (String) -> Unit,
    onBackspace: () -> Unit,
    onClose: () -> Unit,
    modifier: Modifier
) {
    // Le clavier n'apparaît que si toutes les conditions d'édition sont réunies
    val shouldShow = editorSelected && hasFocus && showCustomKeyboard && imeHidden

    // The slide lambdas receive the content height, so the keyboard enters from, and exits to, one
    // full height below its resting place, combined with a fade.
    AnimatedVisibility(
        visible = shouldShow,
        modifier = modifier,
        enter = slideInVertically { fullHeight -> fullHeight } + fadeIn(),
        exit = slideOutVertically { fullHeight -> fullHeight } + fadeOut()
    ) {
        CustomKeyboard(
            value = textValue,
            onValueChange = onValueChange,
            viewModel = viewModel,
            solfaScreenModel = solfaScreenModel,
            isCreateMode = isCreateMode,
            isFullScreen = isFullScreen,
            density = density,
            onKeyPress = onKeyPress,
            onBackspace = onBackspace,
            onClose = onClose
        )
    }
}

/**
 * Search button that rests shifted 15 dp to the right and slides to its place while the pointer
 * hovers over it or the search is expanded. It hides while the search menu, solfa keyboard, MIDI
 * controls or QR code is showing.
 */
@Composable
fun HoverSearchButton(
    showSearchMenu: Boolean,
    showSolfaKeyboard: Boolean,
    showMidiCtrl: Boolean,
    isQRCodeVisible: Boolean,
    isExpanded: Boolean,
    searchQuery: TextFieldValue,
    viewModel: SharedScreenModel,
    searchFocusRequester: FocusRequester,
    coroutineScope: CoroutineScope,
    onClick: () -> Unit,
    modifier: Modifier
) {
    // Written only by the pointer loop below. It resets to false if this composable leaves
    // composition and re-enters.
    var isHovered by remember { mutableStateOf(false) }

    // Calcul de l'offset animé
    // Si pas survolé ET pas expanded : 15.dp, sinon 0.dp
    val offsetX = animateDpAsState(
        targetValue = if (!isHovered && !isExpanded) 15.dp else 0.dp
    )

    // Any one of the four panels being open hides the button; e.g. opening MIDI controls makes
    // this false and plays the exit animation.
    val shouldShowOverlay = !showSearchMenu && !showSolfaKeyboard && !showMidiCtrl && !isQRCodeVisible
    // Shadows the parameter so the padding and the animated offset apply both to the hover
    // detection area and to the visible button.
    val modifier = modifier
        .padding(top = 15.dp)
        .offset(x = offsetX.value, y = 0.dp)

    // pointerInput is keyed on Unit, so the tracking coroutine starts once and keeps running
    // across recompositions; its writes still reach isHovered through the state delegate.
    AnimatedVisibility(
        visible = shouldShowOverlay,
        modifier = modifier.pointerInput(Unit) {
            // Suivi du survol de la souris
            awaitPointerEventScope {
                // Runs until the pointerInput coroutine is cancelled when the modifier leaves
                // composition. Each pass suspends until the next pointer event.
                while (true) {
                    val event = awaitPointerEvent()
                    // Only Enter and Exit change the hover state; presses, moves and scrolls fall
                    // through the when with no effect.
                    when (event.type) {
                        PointerEventType.Enter -> isHovered = true
                        PointerEventType.Exit -> isHovered = false
                    }
                }
            }
        },
    ) {
        // isActive follows isExpanded, so the button is drawn at 0.2 alpha until the search is
        // expanded.
        MyFAB(
            onClick = onClick,
            icon = Icons.Default.Search,
            isActive = isExpanded
        )
    }
}


/**
 * Landscape row of floating buttons. With the pink theme it shows share, search and import.
 * Otherwise, while the search menu, MIDI controls and QR code are all closed, it shows the menu
 * toggle and, when expanded, the auto-scroll, player and settings buttons. MidiControls is emitted
 * after the row as a second child, placed by the caller's layout.
 */
@Composable
fun LandscapeFloatingActionButtons(
    isPinkTheme: Boolean,
    showSearchMenu: Boolean,
    showMidiCtrl: Boolean,
    isExpanded: Boolean,
    isQRCodeVisible: Boolean,
    isPlaying: Boolean,
    spaceOffsetX: Dp,
    onPlayClick: () -> Unit,
    onExportClick: () -> Unit,
    OpenSearchClick: () -> Unit,
    onImportClick: () -> Unit,
    onAutoScrollFabClick: () -> Unit,
    onCloseAutoScrollFabClick: () -> Unit,
    onPauseClick: () -> Unit,
    onStopClick: () -> Unit,
    onRewindClick: () -> Unit,
    onMidiControlsClick: () -> Unit,
    onToggleFab: () -> Unit,
    mediaPlayer: FMediaPlayer?,
    AutoScrollEnabled: Boolean,
    volumeLevel: Float,
    keyboardHeight: Float,
    contentPadding: Float,
    solfaScrollState: ScrollState,
    viewModel: SharedScreenModel,
    coroutineScope: CoroutineScope
) {
    // The row starts 70 dp past spaceOffsetX; e.g. a spaceOffsetX of 24 dp gives 94 dp of start
    // padding. Buttons pack from the start with 8 dp between them.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(start = spaceOffsetX + 70.dp, bottom = 8.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp, Alignment.Start),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // This branch ignores isExpanded, showMidiCtrl and isQRCodeVisible, so these three buttons
        // stay while any panel is open.
        if (isPinkTheme) {
            AnimatedVisibility(
                visible = true,
                enter = fadeIn() + scaleIn() + slideInHorizontally { it },
                exit = fadeOut() + scaleOut() + slideOutHorizontally { it }
            ) { MyFAB(onClick = onExportClick, icon = Icons.Default.Share) }
            AnimatedVisibility(
                visible = true,
                enter = fadeIn() + scaleIn() + slideInHorizontally { it },
                exit = fadeOut() + scaleOut() + slideOutHorizontally { it }
            ) { MyFAB(onClick = OpenSearchClick, icon = Icons.Default.Search) }
            AnimatedVisibility(
                visible = true,
                enter = fadeIn() + scaleIn() + slideInHorizontally { it },
                exit = fadeOut() + scaleOut() + slideOutHorizontally { it }
            ) { MyFAB(onClick = onImportClick, icon = Icons.Default.Add) }

        } else if (!showSearchMenu) {
            // Here a visible QR code hides the whole non-pink group, menu toggle included. In the
            // portrait row, the auto-scroll, QR and player buttons check only showMidiCtrl.
            if (!showMidiCtrl && !isQRCodeVisible) {
                AnimatedVisibility(
                    visible = isExpanded,
                    enter = fadeIn() + slideInHorizontally { it } + scaleIn(),
                    exit = fadeOut() + slideOutHorizontally { it } + scaleOut()
                ) {
                    // Each tap runs onAutoScrollFabClick before onCloseAutoScrollFabClick.
                    MyFAB(
                        onClick = {
                            onAutoScrollFabClick()
                            onCloseAutoScrollFabClick()
                        },
                        icon = Icons.Default.KeyboardArrowDown
                    )
                }
                AnimatedVisibility(
                    visible = isExpanded,
                    enter = fadeIn() + slideInHorizontally { it } + scaleIn(),
                    exit = fadeOut() + slideOutHorizontally { it } + scaleOut()
                ) {
                    PlayerFabs(isPlaying, onPlayClick, onPauseClick, onStopClick, onRewindClick)
                }
                AnimatedVisibility(
                    visible = isExpanded,
                    enter = fadeIn() + slideInHorizontally { it } + scaleIn(),
                    exit = fadeOut() + slideOutHorizontally { it } + scaleOut()
                ) { MyFAB(onClick = onMidiControlsClick, icon = Icons.Default.Settings) }
                // Inside this branch the toggle is always visible. Its icon shows Close while
                // expanded and Menu while collapsed.
                AnimatedVisibility(
                    visible = true,
                    enter = fadeIn() + slideInHorizontally { it } + scaleIn(),
                    exit = fadeOut() + slideOutHorizontally { it } + scaleOut()
                ) {
                    MyFAB(
                        onClick = onToggleFab,
                        icon = if (isExpanded) Icons.Default.Close else Icons.Default.Menu
                    )
                }
            }
        }
    }
    // Sits outside the Row and is not gated by theme or search menu, so the MIDI panel appears
    // whenever showMidiCtrl is true, even in the pink theme.
    AnimatedVisibility(
        visible = showMidiCtrl,
        enter = fadeIn() + slideInHorizontally { it } + scaleIn(),
        exit = fadeOut() + slideOutHorizontally { it } + scaleOut()
    ) {
        MidiControls(
            mediaPlayer = mediaPlayer,
            AutoScrollEnabled = AutoScrollEnabled,
            volumeLevel = volumeLevel,
            keyboardHeight = keyboardHeight,
            contentPadding = contentPadding,
            solfaScrollState = solfaScrollState,
            viewModel = viewModel,
            coroutineScope = coroutineScope
        )
    }
}

/**
 * Portrait row of floating buttons, packed to the right. Like the landscape version, it switches
 * between a fixed pink-theme trio and an expandable set. It adds a QR button and hides action and
 * menu buttons while the solfa keyboard shows an active dialog. Here MidiControls sits inside the
 * same row.
 */
@Composable
fun MainFloatingActionButtons(
    isPinkTheme: Boolean,
    showSearchMenu: Boolean,
    showMidiCtrl: Boolean,
    isExpanded: Boolean,
    isQRCodeVisible: Boolean,
    isPlaying: Boolean,
    onPlayClick: () -> Unit,
    onExportClick: () -> Unit,
    OpenSearchClick: () -> Unit,
    onImportClick: () -> Unit,
    onAutoScrollFabClick: () -> Unit,
    onCloseAutoScrollFabClick: () -> Unit,
    onQrCodeClick: () -> Unit,
    onPauseClick: () -> Unit,
    onStopClick: () -> Unit,
    onRewindClick: () -> Unit,
    onMidiControlsClick: () -> Unit,
    onToggleFab: () -> Unit,
    mediaPlayer: FMediaPlayer?,
    AutoScrollEnabled: Boolean,
    volumeLevel: Float,
    keyboardHeight: Float,
    contentPadding: Float,
    solfaScrollState: ScrollState,
    viewModel: SharedScreenModel,
    coroutineScope: CoroutineScope
) {
    // Reads the solfa keyboard state provided higher in the composition tree.
    val keyboardState = LocalSolfaKeyboardState.current
    // A dialog counts only while the keyboard itself is visible; an active dialog flag on a hidden
    // keyboard hides nothing.
    val isAnyDialogVisible = keyboardState.isVisible && keyboardState.isDialogActive

    Row (
        modifier = Modifier.fillMaxWidth(),
        verticalAlignment = Alignment.Top,
        horizontalArrangement = Arrangement.Start
    ) {

            // spacedBy with Alignment.End packs the buttons against the right edge with 7 dp gaps.
            Row(
                modifier = Modifier.fillMaxWidth().padding(5.dp),
                horizontalArrangement = Arrangement.spacedBy(7.dp, Alignment.End),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // In the pink theme nothing depends on showSearchMenu, showMidiCtrl or isExpanded;
                // only an active keyboard dialog removes the three buttons.
                if (isPinkTheme) {
                    // On n'affiche les boutons d'action que si la boîte de dialogue n'est PAS visible
                    if (!isAnyDialogVisible) {
                        AnimatedVisibility(
                            visible = true,
                            enter = fadeIn() + scaleIn() + slideInHorizontally { it },
                            exit = fadeOut() + scaleOut() + slideOutHorizontally { it }
                        ) { MyFAB(onClick = onExportClick, icon = Icons.Default.Share) }
                        AnimatedVisibility(
                            visible = true,
                            enter = fadeIn() + scaleIn() + slideInHorizontally { it },
                            exit = fadeOut() + scaleOut() + slideOutHorizontally { it }
                        ) { MyFAB(onClick = OpenSearchClick, icon = Icons.Default.Search) }
                        AnimatedVisibility(
                            visible = true,
                            enter = fadeIn() + scaleIn() + slideInHorizontally { it },
                            exit = fadeOut() + scaleOut() + slideOutHorizontally { it }
                        ) { MyFAB(onClick = onImportClick, icon = Icons.Default.Add) }
                    }
                }
                else if (!showSearchMenu) {
                    // This group hides while MIDI controls are open but stays while the QR code
                    // shows.
                    if (!showMidiCtrl) {
                        AnimatedVisibility(
                            visible = isExpanded,
                            enter = fadeIn() + scaleIn() + slideInHorizontally { it },
                            exit = fadeOut() + scaleOut() + slideOutHorizontally { it }
                        ) {
                            MyFAB(
                                onClick = {
                                    onAutoScrollFabClick()
                                    onCloseAutoScrollFabClick()
                                },
                                icon = Icons.Default.KeyboardArrowDown
                            )
                        }
                        AnimatedVisibility(
                            visible = isExpanded,
                            enter = fadeIn() + scaleIn() + slideInHorizontally { it },
                            exit = fadeOut() + scaleOut() + slideOutHorizontally { it }
                        ) {
                            // The button stays dimmed at 0.2 alpha until the QR code is shown.
                            MyFAB(
                                onClick = onQrCodeClick,
                                icon = Icons.Default.Info,
                                isActive = isQRCodeVisible
                            )
                        }
                        AnimatedVisibility(
                            visible = isExpanded,
                            enter = fadeIn() + scaleIn() + slideInHorizontally { it },
                            exit = fadeOut() + scaleOut() + slideOutHorizontally { it }
                        ) {
                            PlayerFabs(isPlaying, onPlayClick, onPauseClick, onStopClick, onRewindClick)
                        }
                    }

                    // Settings and the menu toggle also hide while the QR code is visible. With
                    // the QR code shown and the menu expanded, only the auto-scroll, QR and player
                    // buttons remain.
                    if (!showMidiCtrl && !isQRCodeVisible) {
                        AnimatedVisibility(
                            visible = isExpanded,
                            enter = fadeIn() + scaleIn() + slideInHorizontally { it },
                            exit = fadeOut() + scaleOut() + slideOutHorizontally { it }
                        ) { MyFAB(onClick = onMidiControlsClick, icon = Icons.Default.Settings) }

                        // Le FAB principal (menu) est masqué tant que la boîte de dialogue est visible
                        if (!isAnyDialogVisible) {
                            // Not wrapped in AnimatedVisibility, so it appears and disappears
                            // without animation. isActive = false keeps it at 0.2 alpha in both
                            // states.
                            MyFAB(
                                onClick = onToggleFab,
                                icon = if (isExpanded) Icons.Default.Close else Icons.Default.Menu,
                                isActive = false
                            )
                        }
                    }
                }
                // Shown whenever showMidiCtrl is true, whatever the theme or search state. In that
                // case the non-pink buttons above are gone, because both groups require
                // !showMidiCtrl.
                AnimatedVisibility(
                    visible = showMidiCtrl,
                    enter = fadeIn() + scaleIn() + slideInHorizontally { it },
                    exit = fadeOut() + scaleOut() + slideOutHorizontally { it }
                ) {
                    MidiControls(
                        mediaPlayer = mediaPlayer,
                        AutoScrollEnabled = AutoScrollEnabled,
                        volumeLevel = volumeLevel,
                        keyboardHeight = keyboardHeight,
                        contentPadding = contentPadding,
                        solfaScrollState = solfaScrollState,
                        viewModel = viewModel,
                        coroutineScope = coroutineScope
                    )
                }
            }
    }
}

/**
 * Play/pause, stop and rewind buttons in one row with 7 dp gaps. Both button rows wrap this in a
 * single AnimatedVisibility, so the three animate together.
 */
@Composable
private fun PlayerFabs(
    isPlaying: Boolean,
    onPlayClick: () -> Unit,
    onPauseClick: () -> Unit,
    onStopClick: () -> Unit,
    onRewindClick: () -> Unit
) {
    Row(horizontalArrangement = Arrangement.spacedBy(7.dp)) {
        // One button serves both states: while playing it calls onPauseClick and shows the Close
        // icon, otherwise it calls onPlayClick and shows PlayArrow.
        MyFAB(
            onClick = if (isPlaying) onPauseClick else onPlayClick,
            icon = if (isPlaying) Icons.Default.Close else Icons.Default.PlayArrow
        )
        MyFAB(onClick = onStopClick, icon = Icons.Default.Clear)
        MyFAB(onClick = onRewindClick, icon = Icons.Default.Refresh)
    }
}

// ============================================================================
//                    ÉCRAN PRINCIPAL
// ============================================================================

@Composable
fun MainScreenWithDrawer(
    solfaScreenModel: SolfaScreenModel,
    viewModel: SharedScreenModel,
    qrCodeResult: String,
    solfaScrollState: ScrollState,
    content: @Composable () -> Unit
) {
    // ============================================================================
    // STATES
    // ============================================================================
    val drawerState = rememberDrawerState(DrawerValue.Closed)
    // Dialog flags owned here. MainContent gets each value with a setter, and the drawer's About,
    // Help and Settings entries set their flag to true before closing the drawer.
    var showAboutDialog by remember { mutableStateOf(false) }
    var showSettingsDialog by remember { mutableStateOf(false) }
    var showHelpDialog by remember { mutableStateOf(false) }
    // Scope tied to this composable; coroutines launched from the click handlers below are
    // cancelled when the screen leaves composition.
    val coroutineScope = rememberCoroutineScope()

    // Each collectAsState turns a view-model flow into Compose state, so a new emission recomposes
    // this screen and MainContent receives the fresh value.
    val currentDrawerItems by viewModel.drawerItems.collectAsState()
    val currentTitle = viewModel.songTitle.collectAsState().value
    val filteredSongs by viewModel.filteredSongs.collectAsState()
    val songKey = viewModel.songKey.collectAsState().value
    val songMesure = viewModel.measure.collectAsState().value
    val songStanza = viewModel.stanza.collectAsState().value
    val nbStanzas = viewModel.nbStanzas.collectAsState().value
    val songAuthor = viewModel.songAuthor.collectAsState().value
    val songComposer = viewModel.songComposer.collectAsState().value
    val songRhythm = viewModel.songRhythm.collectAsState().value
    // A scroll state separate from the solfaScrollState parameter; both are handed to MainContent.
    val solfaverticalScrollState = rememberScrollState()
    val currentFile = Solfa.currentFile
    val showSearchMenu by viewModel.showSearchMenu.collectAsState()

    // Remembered so the same requester survives recomposition. Focus requests only reach a field
    // whose modifier was given this same instance.
    val searchFocusRequester = remember { FocusRequester() }

    val isExpanded by viewModel.expandedFAB.collectAsState()
    val showMidiCtrl by viewModel.showMidiCtrl.collectAsState()

    // Kept as a MutableState holder rather than a delegated value, so MainContent receives the
    // holder itself and can write it.
    val keyboardPosNotVisib = remember { mutableStateOf(false) }
    val isPlaying by viewModel.isPlay.collectAsState()
    val isAtStart by viewModel.isPos.collectAsState()
    val currentPosition by viewModel.currentPos.collectAsState()
    val duration by viewModel.duration.collectAsState()
    // Same holder pattern as keyboardPosNotVisib; it starts at 0.
    val mseconds = remember { mutableStateOf(0) }
    val volumeLevel by viewModel.volumeLevel.collectAsState()

    val mediaPlayer = viewModel.get_mediaPlayer()

    // Reruns whenever the play state or the start position changes, pushing the pair back into the
    // view model.
    LaunchedEffect(isPlaying,isAtStart) {
        viewModel.sync(isPlaying, isAtStart)
    }

    val isFullScreen by viewModel.isFullScreen.collectAsState()
    // Plein-écran + gestion du rapprochement de l'IME
    val setFullscreen = LocalFullscreenController.current

    // Also reruns when the search menu opens or closes, which resends the current fullscreen flag
    // to the controller.
    LaunchedEffect(isFullScreen, showSearchMenu) {
        setFullscreen(isFullScreen)
    }
    val density = LocalDensity.current
    // The IME's bottom inset is read in pixels and converted to dp; any positive height counts as
    // visible. For example, a 300 px inset at density 2 is 150 dp.
    val isImeVisible = with(density) { WindowInsets.ime.getBottom(density).toDp() } > 0.dp

    // While the IME is up, fullscreen is forced off. When the IME goes away, the stored
    // isFullScreen flag is applied again, so that choice survives typing.
    LaunchedEffect(isImeVisible) {
        if (isImeVisible) setFullscreen(false) else setFullscreen(isFullScreen)
    }

    // A null file content becomes an empty string before it is loaded.
    val fileContent = viewModel.fileContent.value ?: ""

    // Keyed on Unit, so the file loads once when this screen enters composition, using the content
    // read on that first composition. Later content changes do not reload here.
    LaunchedEffect(Unit) {
        viewModel.loadFile(fileContent)
    }
    val editorSelected by viewModel.modeEditor.collectAsState()
    val isCreateMode by viewModel.createMode.collectAsState()
    // Entering editor or create mode closes the drawer. Leaving them does nothing, because the
    // effect re-checks both flags before closing.
    val shouldForceClose = editorSelected || isCreateMode
    LaunchedEffect(shouldForceClose) { if (editorSelected || isCreateMode) drawerState.close() }

    val filePath = viewModel.activeFilePath.value
    // Falls back to the whole path when it has no slash; e.g. "/songs/a.txt" gives "a.txt", and
    // "a.txt" stays "a.txt".
    val currentFileName = filePath.substringAfterLast('/', filePath)
    // Recomputed only when the song title changes, so a path change under the same title keeps the
    // old result. A path containing "_tmp" or "/tmp/", e.g. "/x/tmp/song.txt", yields an empty
    // path.
    val currentFilePath = remember(viewModel.songTitle.value) {
        // A temp copy (a build, a grid edit, a new partition) is no file of its own.
        if (filePath.contains("_tmp") || filePath.contains("/tmp/")) "" else filePath
    }
    var currentContent = viewModel.fileContent.value ?: ""

    // Local editor text, seeded from the file content; edits flow in through onContentChange.
    var contentEditorText by remember { mutableStateOf(currentContent) }

    // Synchronisation quand la source change
    LaunchedEffect(currentContent) {
        // Keyed on the view model's content, so any change there overwrites local edits that have
        // not been saved.
        contentEditorText = currentContent
    }

    // On each save result, reports it with the active path to the screen model on the screen's
    // coroutine scope.
    val saveLauncher = rememberFileSaveLauncher { result ->
        coroutineScope.launch {
            solfaScreenModel.onFileSaved(filePath, result)
        }
    }

    val isQRCodeVisible = viewModel.isQRCodeVisible.value
    val qrData = viewModel.qrData.value

    val interactionSource = remember { MutableInteractionSource() }
    // Reruns on every open or close change, so the view model mirrors the drawer state.
    LaunchedEffect(drawerState.isOpen) { viewModel.sync(drawerState) }

    val screenDensity = LocalDensity.current
    // Starts at 0 dp and is passed down as a holder so children can update it.
    val contentPadding = remember { mutableStateOf(0.dp) }

    // Several of these can be enabled at once. The back dispatcher gives the press to the most
    // recently added enabled callback, which here is the later handler in this list: an open
    // drawer closes first, then the FAB collapses, then QR, MIDI and search in that order.
    BackHandler(enabled = showSearchMenu) { viewModel.hideSearch() }
    BackHandler(enabled = showMidiCtrl) { viewModel.hideMidi() }
    BackHandler(enabled = isQRCodeVisible) { viewModel.hideQr() }
    // Collapsing on back is skipped while MIDI controls show, so the back press there hides MIDI
    // instead.
    BackHandler(enabled = !showMidiCtrl && isExpanded) { viewModel.collapseFab() }
    BackHandler(enabled = drawerState.isOpen) { coroutineScope.launch { drawerState.close() } }

    // ============================================================================
    // UI
    // ============================================================================
    ModalNavigationDrawer(
        drawerState = drawerState,
        gesturesEnabled = false,
        drawerContent = {
            AppDrawerContent(
                currentFile = currentFile,
                menuItems = currentDrawerItems,
                solfaScreenModel = solfaScreenModel,
                onItemToggle = { selectedItem ->
                    coroutineScope.launch {
                        // The drawer closes only after the song is loaded in the same coroutine.
                        DrawerItemClick(coroutineScope, viewModel, solfaScreenModel, selectedItem, drawerState, 0)()
                        drawerState.close()
                    }
                },
                onAbout = {
                    showAboutDialog = true
                    coroutineScope.launch { drawerState.close() }
                },
                onHelpClick = {
                    showHelpDialog = true
                    coroutineScope.launch { drawerState.close() }
                },
                onSettings = {
                    showSettingsDialog = true
                    coroutineScope.launch { drawerState.close() }
                },
                onImportFile = DrawerUIActionLambda(solfaScreenModel, coroutineScope, drawerState),
                drawerState = drawerState
            )
        }
    ) {
        // MainContent receives all state plus setters. The dialog flags come back through the
        // on…Change lambdas, and editor text through onContentChange.
        MainContent(
            viewModel = viewModel,
            solfaScreenModel = solfaScreenModel,
            coroutineScope = coroutineScope,
            drawerState = drawerState,
            currentTitle = currentTitle,
            songMesure = songMesure,
            songStanza = songStanza,
            nbStanzas = nbStanzas,
            songKey = songKey,
            songAuthor = songAuthor,
            songComposer = songComposer,
            songRhythm = songRhythm,
            drawerItems = currentDrawerItems,
            showSearchMenu = showSearchMenu,
            showAboutDialog = showAboutDialog,
            onAboutDialogChange = { showAboutDialog = it },
            showSettingsDialog = showSettingsDialog,
            onSettingsDialogChange = { showSettingsDialog = it },
            showHelpDialog = showHelpDialog,
            onHelpDialogChange = { showHelpDialog = it },
            searchFocusRequester = searchFocusRequester,
            setFullscreen = setFullscreen,
            isFullScreen = isFullScreen,
            solfaverticalScrollState = solfaverticalScrollState,
            interactionSource = interactionSource,
            isQRCodeVisible = isQRCodeVisible,
            fileContent = fileContent,
            saveLauncher = saveLauncher,
            currentFileName = currentFileName,
            isExpanded = isExpanded,
            showMidiControls = showMidiCtrl,
            mediaPlayer = mediaPlayer,
            solfaScrollState = solfaScrollState,
            modeSelected = editorSelected,
            keyboardPosNotVisib = keyboardPosNotVisib,
            initialContent = currentContent,
            contentOrb = contentEditorText,
            onContentChange = { newText ->
                contentEditorText = newText
            },
            currentFilePath = currentFilePath,
            mseconds = mseconds,
            isAtStart = isAtStart,
            currentPosition = currentPosition,
            volumeLevel = volumeLevel,
            duration = duration,
            isCreateMode = isCreateMode,
            density = screenDensity,
            qrData = qrData,
            filteredSongs = filteredSongs,
            contentPadding = contentPadding,
            content = content
        )
    }
}

/**
 * Top app bar. Its title is a search field when the menu is expanded and no QR or MIDI panel
 * shows; otherwise it is a row of replay, QR toggle and title buttons. The menu icon hides when
 * actions are hidden or editing forces the drawer shut. The transposition menu sits in the actions
 * slot in compact form, and colors come from the theme's primary pair.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun MainTopBar(
    modifier: Modifier,
    isExpanded: Boolean,
    isFullScreen: Boolean,
    searchQuery: TextFieldValue,
    onSearchQueryChange: (TextFieldValue) -> Unit,
    isQRCodeVisible: Boolean,
    showMidiCtrl: Boolean,
    onReplay: () -> Unit,
    onQRCodeClick: () -> Unit,
    onGenerateKey: () -> Unit,
    onCloseQRCode: () -> Unit,
    displayedTitle: String,
    lazyListState: ScrollState,
    focusRequester: FocusRequester,
    interactionSource: MutableInteractionSource,
    onMenuIconClick: () -> Unit,
    shouldHideActions: Boolean,
    shouldForceClose: Boolean,
    songKey: String,
    songMesure: String,
    viewModel: SharedScreenModel,
    solfaScreenModel: SolfaScreenModel
) {
// Si le mode fullscreen est activé : insets statiques à 0 pour éviter tout jitter de layout.
// Sinon : safeDrawing limité aux côtés horizontaux et au haut.
    val dynamicInsets = if (isFullScreen) {
        WindowInsets(0)
    } else {
        // Bottom is left out, so the bar does not pad for the navigation bar or the IME.
        WindowInsets.safeDrawing.only(WindowInsetsSides.Horizontal + WindowInsetsSides.Top)
    }

    val containerColor = MaterialTheme.colorScheme.primary
    val contentColor = MaterialTheme.colorScheme.onPrimary

    TopAppBar(
        modifier = modifier,
        title = {
            if (isExpanded && !isQRCodeVisible && !showMidiCtrl) {
                SearchTextField(
                    query = searchQuery,
                    onQueryChange = onSearchQueryChange,
                    lazyListState = lazyListState,
                    focusRequester = focusRequester,
                    interactionSource = interactionSource,
                    onCloseQRCode = onCloseQRCode
                )
            } else {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    IconButton(onClick = onReplay) {
                        Icon(
                            Icons.Default.Refresh,
                            contentDescription = "Replay"
                        )
                    }
                    // One button toggles the QR code: it closes it when shown and opens it
                    // otherwise.
                    IconButton(onClick = if (isQRCodeVisible) onCloseQRCode else onQRCodeClick) {
                        Icon(
                            Icons.Default.Info,
                            contentDescription = "QR"
                        )
                    }
                    // Tapping the displayed title calls onGenerateKey.
                    TextButton(onClick = onGenerateKey) {
                        Text(
                            displayedTitle,
                            fontWeight = FontWeight.Bold
                        )
                    }
                }
            }
        },
        navigationIcon = {
            if (!shouldHideActions && !shouldForceClose) {
                // The menu icon's click is forwarded to the caller through onMenuIconClick.
                IconButton(onClick = onMenuIconClick) {
                    Icon(
                        imageVector = Icons.Default.Menu,
                        contentDescription = "Menu"
                    )
                }
            }
        },
        actions = {
            TranspositionDropdown(
                songKey,
                songMesure,
                viewModel,
                solfaScreenModel,
                interactionSource,
                true
            )
        },
        windowInsets = dynamicInsets,
        colors = TopAppBarColors(
            containerColor = containerColor,
            titleContentColor = contentColor,
            actionIconContentColor = contentColor,
            navigationIconContentColor = contentColor,
            scrolledContainerColor = contentColor
        )
    )
}

/**
 * Shared round button, 55 dp by default and flat in every interaction state. It is tinted from
 * onSecondary at 0.95 alpha when active and 0.2 otherwise. The icon has no content description, so
 * screen readers get no label from it.
 */
@Composable
fun MyFAB(
    onClick: () -> Unit,
    containerSize: Dp = 55.dp,
    icon: ImageVector,
    isActive: Boolean = true
) {
    FloatingActionButton(
        modifier = Modifier.size(containerSize),
        onClick = onClick,
        containerColor = MaterialTheme.colorScheme.onSecondary.copy(alpha = if (isActive) 0.95f else 0.2f),
        elevation = FloatingActionButtonDefaults.elevation(
            defaultElevation = 0.dp,
            pressedElevation = 0.dp,
            focusedElevation = 0.dp,
            hoveredElevation = 0.dp
        )

    ) {
        Icon(
            imageVector = icon,
            contentDescription = null
        )
    }
}

@Composable
fun SearchOverlayCard(
    showSearchMenu: Boolean,
    searchQuery: TextFieldValue,
    filteredItems: List<DrawerItem>,
    bookmarks: Set<String>,
    customBookmarks: Set<String>,
    maxHeight: Dp,
    hasQRCodeResult: Boolean,
    showMidiControls: Boolean,
    showSolfaKeyboard: Boolean,
    isQRCodeVisible: Boolean,
    viewModel: SharedScreenModel,
    solfaScreenModel: SolfaScreenModel,
    coroutineScope: CoroutineScope,
    onReturn: () -> Unit
) {
    // Elevation drops from 62 dp at rest to 8 dp while pressed.
    val elevation: CardElevation = CardDefaults.cardElevation(
        defaultElevation = 62.dp,
        pressedElevation = 8.dp
    )
    // Full-height rounded card on the surface color that hosts the search result list.
    Card(
        modifier = Modifier.fillMaxHeight(1f),
        shape = RoundedCornerShape(12.dp),
        colors = CardDefaults.cardColors(
            containerColor = MaterialTheme.colorScheme.surface,
        ),
        elevation = elevation
    ) {
        // Each row opens, marks or adds its own song; onReturn runs when the list is dragged.
        SearchOverlayCardContent(filteredItems, searchQuery, onReturn, bookmarks, customBookmarks, viewModel, solfaScreenModel, coroutineScope)
    }
}

/**
 * Places the solfa keyboard top-start in a full-size box and passes it the box's measured maximum
 * height.
 */
@Composable
fun SolfaKeyboardSection(
    state: SolfaKeyboardState,
    menuVisible: Boolean,
    showMidiControls: Boolean,
    showSearchMenu: Boolean
) {
    val density = LocalDensity.current

    BoxWithConstraints(
        modifier = Modifier.fillMaxSize(),
        contentAlignment = Alignment.TopStart
    ) {
        // The keyboard is removed from composition, not just hidden, whenever the drawer menu,
        // search menu or MIDI controls show, even if state.isVisible is true.
        if (state.isVisible && !menuVisible && !showSearchMenu && !showMidiControls) {
            SolfaKeyboard(
                state = state,
                maxHeight = maxHeight,
                density = density
            )
        }
    }
}

/**
 * Menu déroulant pour sélectionner la tonalité de transposition
 */
@Composable
fun TranspositionDropdown(
    songKey: String,
    displayedMeasure: String,
    viewModel: SharedScreenModel,
    solfaScreenModel: SolfaScreenModel,
    interactionSource: MutableInteractionSource,
    isCompact: Boolean
) {
    // The committed interval from the view model; selectedValue holds the pending pick until OK
    // commits it.
    val transpositionInterval by viewModel.transpositionInterval.collectAsState()

    // Réinitialisé quand la mesure ou l'intervalle de transposition change
    val selectedValue = remember(displayedMeasure, transpositionInterval) {
        // Keyed on the measure and the committed interval, so a new measure or a committed change
        // discards any pending pick.
        mutableStateOf(transpositionInterval)
    }
    val expandedState = remember { mutableStateOf(false) }
    // The holder is kept alongside the delegate because the OK handler takes the holder itself.
    var expanded by expandedState

    // Conversion de la tonalité (en gardant le suffixe mineur)
    val isMinorKey = songKey.endsWith("m", ignoreCase = true)
    // A trailing m or M marks a minor key. It is stripped for the lookup and added back as a
    // lowercase m on display; e.g. "Am" looks up "A".
    val keyWithoutSuffix = if (isMinorKey) songKey.dropLast(1) else songKey
    val allNoteNames = Transpose.keyToNumber
    // An unknown key falls back to position 0, so it is displayed as the list's first name shifted
    // by the interval.
    val index = allNoteNames.indexOf(keyWithoutSuffix).takeIf { it != -1 } ?: 0

    // Kotlin's % keeps the sign of the dividend, so a negative interval can give a negative
    // result; e.g. index 2 with interval -5 gives -3, which the next line corrects to 9.
    val transposedInterval = (selectedValue.value + index) % 12
    // After the correction the index lies in 0..11 and is used directly as a position in
    // allNoteNames.
    val baseKeyNumeric = allNoteNames[if (transposedInterval < 0) transposedInterval + 12 else transposedInterval]
    // True while the menu holds a pick that differs from the committed interval. It drives the OK
    // item and the highlight color.
    val isModified = selectedValue.value != transpositionInterval
    // Any committed non-zero interval also colors the key with the tertiary color.
    val isTransposed = transpositionInterval != 0
    val finalKey = if (isMinorKey) "${baseKeyNumeric}m" else baseKeyNumeric

    Box(
        modifier = if (isCompact) Modifier.padding(vertical = 4.dp) else Modifier.padding(end = 16.dp),
        contentAlignment = if (isCompact) Alignment.Center else Alignment.TopCenter
    ) {
        Row(
            modifier = if (isCompact) Modifier.wrapContentSize() else Modifier.fillMaxHeight(),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Clicking the key opens the menu, with no ripple because indication is null.
            // MainTopBar passes the same interactionSource to its search field.
            Text(
                text = finalKey,
                modifier = Modifier
                    .clickable(
                        interactionSource = interactionSource,
                        indication = null,
                        onClick = { expanded = true }
                    )
                    .then(if (isCompact) Modifier.padding(vertical = 4.dp) else Modifier.width(65.dp)),
                color = if (!isTransposed && !isModified) Color.White else MaterialTheme.colorScheme.tertiary,
                fontWeight = FontWeight.Black,
                textAlign = TextAlign.Center,
                style = if (isCompact) MaterialTheme.typography.titleMedium else MaterialTheme.typography.displaySmall
            )
        }
        // Dismissing without OK closes the menu and resets the pending pick to the committed
        // interval.
        DropdownMenu(
            expanded = expanded,
            onDismissRequest = {
                expanded = false
                selectedValue.value = transpositionInterval
            },
            modifier = Modifier.padding(12.dp),
            shape = RoundedCornerShape(16.dp),
            containerColor = Color(0xFF2C3135).copy(alpha = .75f)
        ) {
            // Every entry carries the song's minor suffix, and the entry equal to the pending key
            // is highlighted.
            allNoteNames.forEachIndexed { position, noteName ->
                val isSelected = noteName == baseKeyNumeric
                // A pick stores its offset from the song's own key. For example, with the key at
                // index 3, entry 7 stores 4, and (4 + 3) % 12 = 7 selects that entry again; entry
                // 1 stores -2.
                DropdownMenuItem(
                    text = {
                        Text(
                            text = if (isMinorKey) "${noteName}m" else noteName,
                            color = if (isSelected) MaterialTheme.colorScheme.tertiary else Color.White,
                            fontWeight = if (isSelected) FontWeight.ExtraBold else FontWeight.Black
                        )
                    },
                    onClick = { selectedValue.value = position - index }
                )
            }
            // OK appears only while the pending pick differs from the committed interval. Only
            // this item writes to the view model, then parses the song again in the new key; the
            // note items change local state only.
            if (isModified) {
                DropdownMenuItem(
                    text = { Text("OK") },
                    onClick = DrawerUIKtLambda145(true, viewModel, solfaScreenModel, false, selectedValue, expandedState)
                )
            }
        }
    }
}
