/*
 * Hosts the main screen's Compose pieces: the navigation drawer sheet, the scaffold with its top
 * bar, floating buttons and stacked overlays, and the search field and keyboards those overlays
 * use. State comes in from SharedScreenModel flows through collectAsState, and each tap goes back
 * out as a call on the model, so the composables themselves keep only short-lived UI flags.
 * MainContent holds the search text as a local TextFieldValue and sends every edit through one
 * lambda that also updates the model. A LaunchedEffect copies the model's query back into the
 * field, so both sides stay in step. AppDrawerContent and MainContent are passed the same model,
 * drawer state and coroutine scope by their caller.
 */
package mg.dot.feufaro.ui

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.expandVertically
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.shrinkVertically
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.ime
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.text.TextRange
import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.selection.toggleable
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.FeaturedPlayList
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material.icons.filled.FolderOpen
import androidx.compose.material.icons.filled.Info
import androidx.compose.material.icons.filled.MusicNote
import androidx.compose.material.icons.filled.QrCodeScanner
import androidx.compose.material.icons.filled.Repeat
import androidx.compose.material.icons.filled.Search
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.DrawerState
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.IconToggleButton
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalDrawerSheet
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.PlainTooltip
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TooltipBox
import androidx.compose.material3.TooltipDefaults
import androidx.compose.material3.rememberTooltipState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import mg.dot.feufaro.data.DrawerItem
import mg.dot.feufaro.ScreenSolfaLambda17
import mg.dot.feufaro.midi.FMediaPlayer
import mg.dot.feufaro.solfa.EditSourceCompose
import mg.dot.feufaro.data.GridTUOData
import mg.dot.feufaro.pdf.PdfPrintAction
import mg.dot.feufaro.pdf.PrintSettingsKt.defaultPrintSettings
import mg.dot.feufaro.viewmodel.SolfaScreenModel
import org.koin.compose.koinInject
import unnamed.SharedScreenModel

// ============================================================================
//                    TIROIR (drawer sheet)
// ============================================================================

/**
 * Drawer sheet: a header with the "Edition" and "Analyse d'accords" switches and the
 * "Créer une partition" button, the song list, a divider and the bottom row of actions (layout of
 * DrawerContentLambda). Actions whose model member is still missing are shown disabled.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun AppDrawerContent(
    currentFile: String,
    menuItems: List<DrawerItem>,
    solfaScreenModel: SolfaScreenModel,
    onItemToggle: (DrawerItem) -> Unit,
    onAbout: () -> Unit,
    onHelpClick: () -> Unit,
    onSettings: () -> Unit,
    onImportFile: () -> Unit,
    drawerState: DrawerState,
    viewModel: SharedScreenModel = koinInject()
) {
    // Collected here so the "Edition" switch redraws whenever the model's editor mode changes,
    // including changes made outside the drawer.
    val editorSelected by viewModel.modeEditor.collectAsState()
    // Kept with remember, so the flag survives recomposition but not a configuration change; the
    // bottom "Gérer la playlist" action sets it to true.
    val showPlaylistDialog = remember { mutableStateOf(false) }
    // The playlists and their expanded names feed drawerPlaylistsSection below; both are read from
    // the model, so expanding a playlist survives the drawer closing.
    val playlistsUi by viewModel.playlistsUi.collectAsState()
    val expandedPlaylists by viewModel.expandedPlaylistNames.collectAsState()
    // Coroutines launched here are cancelled when the drawer content leaves composition, which
    // bounds the QR-scan job started from the bottom row.
    val scope = rememberCoroutineScope()
    // Receives the MutableState object rather than its value, so a later change of the flag made
    // by the bottom action reaches the host.
    PlaylistDialogHost(viewModel, solfaScreenModel, drawerState, showPlaylistDialog)
    // The harmony switch writes this flow's value directly instead of going through a model
    // method.
    val harmonyView by viewModel.harmonyView.collectAsState()

    ModalDrawerSheet {
        // Header, list and bottom row are stacked here; only the list Box takes a weight, so the
        // other two keep their natural heights.
        Column(modifier = Modifier.fillMaxWidth()) {
            Column(modifier = Modifier.fillMaxWidth(), horizontalAlignment = Alignment.CenterHorizontally) {
                ComposableSingletons6Kt.logoImage()
                Text("Feufar.ooo", style = MaterialTheme.typography.titleLarge, modifier = Modifier.padding(8.dp))
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceEvenly,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // toggleable hands the new checked value to toggleEditorMode, so the model
                    // receives the target state, not a toggle request.
                    CustomSwitchItem(editorSelected, { viewModel.toggleEditorMode(it) }, "Edition", Icons.Filled.Edit)
                    // Setting harmonyView.value here is the only write in this file; the new value
                    // comes back in through the collected state above.
                    CustomSwitchItem(harmonyView, { viewModel.harmonyView.value = it }, "Analyse d'accords", Icons.Filled.MusicNote)
                    Column(verticalArrangement = Arrangement.Center, horizontalAlignment = Alignment.CenterHorizontally) {
                        // Create mode closes the drawer through MainScreenWithDrawer's effect.
                        OutlinedButton(
                            onClick = { viewModel.toggleCreateMode(true) },
                            colors = ButtonDefaults.buttonColors(
                                containerColor = Color.Transparent,
                                contentColor = MaterialTheme.colorScheme.onBackground
                            )
                        ) {
                            // The caption under the button names the action, so the icon carries
                            // no description of its own.
                            Icon(Icons.Filled.Add, contentDescription = null)
                        }
                        Spacer(Modifier.height(4.dp))
                        Text(
                            "Créer une partition",
                            color = MaterialTheme.colorScheme.onSurfaceVariant,
                            style = MaterialTheme.typography.labelSmall
                        )
                    }
                }
            }

            // weight(1f) gives the list all the height left after the header and the bottom row,
            // so a long song list scrolls instead of pushing the actions off screen.
            Box(modifier = Modifier.weight(1f).padding(vertical = 10.dp)) {
                LazyColumn(modifier = Modifier.fillMaxSize()) {
                    // DrawerItemsContent returns a row builder that is then called once per index
                    // with the item scope as receiver. The click callback looks the path up again
                    // with first, so the path it reports must belong to menuItems, or first throws
                    // NoSuchElementException.
                    val row = DrawerItemsContent(menuItems, currentFile, scope, drawerState, viewModel, solfaScreenModel) { path ->
                        onItemToggle(menuItems.first { it.path == path })
                    }
                    // Items are addressed by position with no keys, so per-row state follows the
                    // index if menuItems is reordered.
                    items(menuItems.size) { row(this, it) }
                    // Playlists are appended to the same LazyColumn after the songs, so both
                    // scroll as one list.
                    drawerPlaylistsSection(playlistsUi, expandedPlaylists, scope, viewModel, solfaScreenModel, drawerState)
                }
            }

            HorizontalDivider(color = MaterialTheme.colorScheme.outlineVariant)

            // Every action in this row passes enabled = true, so all five buttons accept taps.
            Row(
                modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 8.dp),
                horizontalArrangement = Arrangement.SpaceEvenly,
                verticalAlignment = Alignment.CenterVertically
            ) {
                DrawerAction("Importer un fichier", Icons.Filled.FolderOpen, "Btn to load custom file", true, onImportFile)
                // The call is wrapped in scope.launch so it can suspend, for example while the
                // drawer closes, outside the click handler.
                DrawerAction("Scanner un QR Code", Icons.Filled.QrCodeScanner, "Btn to scan QR code", true) {
                    scope.launch { closeDrawerAndScanQr(drawerState, scope, viewModel, solfaScreenModel) }
                }
                // Only raises the flag; PlaylistDialogHost, already composed above, decides what
                // to show.
                DrawerAction("Gérer la playlist", Icons.AutoMirrored.Filled.FeaturedPlayList, "Btn to manage playlist", true) {
                    showPlaylistDialog.value = true
                }
                DrawerAction("Paramètres", Icons.Filled.Settings, "Btn to settings", true, onSettings)
                DrawerAction("À propos", Icons.Filled.Info, "Btn to about", true, onAbout)
            }
        }
    }
}

/** Icon, switch and caption in a column; a tap anywhere on it toggles the switch. */
@Composable
private fun CustomSwitchItem(checked: Boolean, onCheckedChange: (Boolean) -> Unit, label: String, icon: ImageVector) {
    // The toggleable sits on the whole column, so icon, switch and caption form one tap target and
    // one accessibility node.
    Column(
        modifier = Modifier.toggleable(value = checked, onValueChange = onCheckedChange),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Icon(icon, contentDescription = null)
        // A null onCheckedChange makes the Switch display-only, so a tap is handled once, by the
        // column, instead of twice.
        Switch(checked = checked, onCheckedChange = null)
        Text(label, style = MaterialTheme.typography.labelSmall)
    }
}

/** Bottom-row action: an icon button with its label as tooltip and as content description. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun DrawerAction(label: String, icon: ImageVector, iconDescription: String, enabled: Boolean, onClick: () -> Unit) {
    // The plain tooltip shows the label on long press or hover; its state is remembered per
    // action.
    TooltipBox(
        positionProvider = TooltipDefaults.rememberPlainTooltipPositionProvider(),
        tooltip = { PlainTooltip { Text(label) } },
        state = rememberTooltipState()
    ) {
        // The button's semantics carry the label, while the icon inside adds its own
        // iconDescription.
        IconButton(
            onClick = onClick,
            enabled = enabled,
            modifier = Modifier.semantics { contentDescription = label }
        ) {
            Icon(icon, contentDescription = iconDescription, tint = MaterialTheme.colorScheme.onSecondary)
        }
    }
}

// ============================================================================
//                    CONTENU PRINCIPAL (Scaffold)
// ============================================================================

/**
 * Scaffold of the main screen: MainTopBar, MainFloatingActionButtons and the score content
 * (structure of DrawerUiLambda0), and the Settings and About dialogs when their flags are set
 * (MainScreenDrawerContent); the help dialog is not drawn yet.
 */
@Composable
fun MainContent(
    viewModel: SharedScreenModel,
    solfaScreenModel: SolfaScreenModel,
    coroutineScope: CoroutineScope,
    drawerState: DrawerState,
    currentTitle: String,
    songMesure: String,
    songStanza: Int,
    nbStanzas: Int,
    songKey: String,
    songAuthor: String,
    songComposer: String,
    songRhythm: String,
    drawerItems: List<DrawerItem>,
    showSearchMenu: Boolean,
    showAboutDialog: Boolean,
    onAboutDialogChange: (Boolean) -> Unit,
    showSettingsDialog: Boolean,
    onSettingsDialogChange: (Boolean) -> Unit,
    showHelpDialog: Boolean,
    onHelpDialogChange: (Boolean) -> Unit,
    searchFocusRequester: FocusRequester,
    setFullscreen: (Boolean) -> Unit,
    isFullScreen: Boolean,
    solfaverticalScrollState: ScrollState,
    interactionSource: MutableInteractionSource,
    isQRCodeVisible: Boolean,
    fileContent: String,
    saveLauncher: FileSaveLauncher,
    currentFileName: String,
    isExpanded: Boolean,
    showMidiControls: Boolean,
    mediaPlayer: FMediaPlayer?,
    solfaScrollState: ScrollState,
    modeSelected: Boolean,
    keyboardPosNotVisib: MutableState<Boolean>,
    initialContent: String,
    contentOrb: String,
    onContentChange: (String) -> Unit,
    currentFilePath: String,
    mseconds: MutableState<Int>,
    isAtStart: Boolean,
    currentPosition: Float,
    volumeLevel: Float,
    duration: Float,
    isCreateMode: Boolean,
    density: Density,
    qrData: SharedScreenModel.QRData?,
    filteredSongs: List<DrawerItem>,
    contentPadding: MutableState<Dp>,
    content: @Composable () -> Unit
) {
    // Drives the play and pause state of the floating buttons.
    val isPlaying by viewModel.isPlay.collectAsState()
    // Only abMode.enabled is read here, to highlight the A-B loop button.
    val abMode by viewModel.abModeState.collectAsState()
    // Held locally because a TextFieldValue also carries the cursor and selection, which the
    // model's plain search string does not keep.
    val searchQuery = remember { mutableStateOf(TextFieldValue("")) }
    val searchTitle = viewModel.searchTitle.collectAsState()
    // Opening a song clears the model's query; the field follows it.
    LaunchedEffect(searchTitle.value) { syncSearchTextInput(searchTitle, searchQuery) }
    // The single write path for the query: the text field, the custom keyboard and backspace all
    // go through it, so local text and model text change together.
    val onSearchQueryChange: (TextFieldValue) -> Unit = {
        searchQuery.value = it
        viewModel.updateSearchTxt(it.text)
    }
    // Raised by the search toggle action and lowered by the keyboard's close or the overlay's
    // return, which hides CustomKeyboardSection again.
    var showCustomKeyboard by remember { mutableStateOf(false) }
    val favItems by viewModel.favItems.collectAsState()
    val selectedPlaylist by viewModel.selectedPlaylist.collectAsState()
    val playlistsUi by viewModel.playlistsUi.collectAsState()
    // Read from a composition local rather than the model, and passed to the search overlay and
    // the hover button.
    val showSolfaKeyboard = LocalSolfaKeyboardState.current.isVisible
    var showShareMenu by remember { mutableStateOf(false) }
    var showPrint by remember { mutableStateOf(false) }

    // Print dialog of the share menu; confirming writes the PDF (PdfPrintAction) and closes it.
    if (showPrint) {
        // Built on each recomposition while the dialog is open, from the tuoList value read at
        // that moment together with the song fields passed into MainContent.
        val printAction = PdfPrintAction(
            coroutineScope, GridTUOData(songStanza, songMesure, viewModel.tuoList.value), currentTitle, songMesure,
            songStanza, nbStanzas, songKey, songAuthor, songComposer, songRhythm, solfaScreenModel.fileRepository
        )
        // The first lambda cancels and the trailing one confirms; it receives the settings the
        // user chose.
        PrintSettingsDialog(defaultPrintSettings(), nbStanzas, { showPrint = false }) {
            // showPrint is cleared once printAction returns, so the dialog closes as soon as the
            // call has been made.
            printAction(it)
            showPrint = false
        }
    }

    Scaffold(
        topBar = {
            MainTopBar(
                modifier = Modifier,
                // The bar's search state (isSearchActive in its original caller DrawerUiLambda1).
                isExpanded = showSearchMenu,
                isFullScreen = isFullScreen,
                searchQuery = searchQuery.value,
                onSearchQueryChange = onSearchQueryChange,
                isQRCodeVisible = isQRCodeVisible,
                showMidiCtrl = showMidiControls,
                onReplay = { viewModel.seekTo(0f) },
                onQRCodeClick = { viewModel.toggleQRCodeVisibility() },
                onGenerateKey = {},
                onCloseQRCode = { viewModel.hideQRCode() },
                displayedTitle = currentTitle,
                lazyListState = solfaverticalScrollState,
                focusRequester = searchFocusRequester,
                interactionSource = interactionSource,
                onMenuIconClick = { coroutineScope.launch { drawerState.open() } },
                shouldHideActions = false,
                shouldForceClose = modeSelected || isCreateMode,
                songKey = songKey,
                songMesure = songMesure,
                viewModel = viewModel,
                solfaScreenModel = solfaScreenModel
            )
        },
        floatingActionButton = {
          Row(verticalAlignment = Alignment.Bottom) {
            // Share menu (QR, Print, Audio) beside the FAB row while it is expanded.
            AnimatedVisibility(visible = isExpanded && !showSearchMenu && !showMidiControls, modifier = Modifier.padding(start = 21.dp)) {
                // Shown only while the FAB row is expanded and neither search nor the MIDI panel
                // is open. The three actions toggle the QR view, open the print dialog and launch
                // the MIDI export on coroutineScope.
                ShareFabMenu(
                    visible = showShareMenu,
                    onFabClick = { showShareMenu = !showShareMenu },
                    onAction = { viewModel.toggleQRCodeVisibility() },
                    onFirst = { showPrint = true },
                    onSecond = { coroutineScope.launch { exportMidiOnIo(viewModel, currentTitle, solfaScreenModel) } },
                    variant = 0
                )
            }
            // A-B loop on or off; while it is on, taps on the grid set A and B.
            AnimatedVisibility(visible = isExpanded && !showSearchMenu && !showMidiControls, modifier = Modifier.padding(start = 7.dp)) {
                // Tints itself from abMode.enabled, so the button shows whether the A-B loop is
                // on.
                MyFAB(onClick = { viewModel.toggleABMode() }, icon = Icons.Filled.Repeat, isActive = abMode.enabled)
            }
            // contentPadding.value.value unwraps the MutableState and then the Dp, so 16.dp
            // reaches this call as 16f.
            MainFloatingActionButtons(
                isPinkTheme = false,
                showSearchMenu = showSearchMenu,
                showMidiCtrl = showMidiControls,
                isExpanded = isExpanded,
                isQRCodeVisible = isQRCodeVisible,
                isPlaying = isPlaying,
                onPlayClick = { viewModel.togglePlayPause() },
                onExportClick = {},
                OpenSearchClick = { viewModel.showSearchMenu(true) },
                onImportClick = {},
                onAutoScrollFabClick = {},
                onCloseAutoScrollFabClick = { viewModel.setExpandedFAB(false) },
                onQrCodeClick = { viewModel.toggleQRCodeVisibility() },
                onPauseClick = { viewModel.togglePlayPause() },
                onStopClick = { viewModel.stopPlayer() },
                onRewindClick = { viewModel.seekTo(0f) },
                onMidiControlsClick = { viewModel.setMidiCtrl(!showMidiControls) },
                onToggleFab = { viewModel.setExpandedFAB(!isExpanded) },
                mediaPlayer = mediaPlayer,
                AutoScrollEnabled = false,
                volumeLevel = volumeLevel,
                keyboardHeight = 0f,
                contentPadding = contentPadding.value.value,
                solfaScrollState = solfaScrollState,
                viewModel = viewModel,
                coroutineScope = coroutineScope
            )
          }
        }
    ) { padding ->
        BoxWithConstraints(modifier = Modifier.fillMaxSize().padding(padding)) {
            // Drawn first, so every later child of this Box overlays the score: the QR view,
            // search results, search button, keyboard and the create dialog, each above the ones
            // before it.
            content()
            // The QR view (DrawerUIKtLambda15): the playlist in qrData, else the open song.
            AnimatedVisibility(visible = isQRCodeVisible, modifier = Modifier.align(Alignment.Center)) {
                // With no scan result, qrData is null and both the playlist name and the raw text
                // passed here are null.
                QRDisplay(viewModel, solfaScreenModel.fileRepository, qrData?.playlistName, qrData?.rawText) { viewModel.hideQRCode() }
            }
            // Results show while search is open and the query is not empty (layout of MainScreenContent).
            AnimatedVisibility(
                visible = showSearchMenu && searchQuery.value.text.isNotEmpty(),
                modifier = Modifier.align(Alignment.TopCenter).fillMaxWidth(0.85f).fillMaxHeight().padding(top = 8.dp),
                enter = fadeIn() + expandVertically(),
                exit = fadeOut() + shrinkVertically()
            ) {
                // Both bookmark sets hold song paths. If selectedPlaylist names no playlist in
                // playlistsUi, orEmpty gives an empty list, so customBookmarks is an empty set.
                // maxHeight is the BoxWithConstraints height, so the card never grows past the
                // content area.
                SearchOverlayCard(
                    showSearchMenu = showSearchMenu,
                    searchQuery = searchQuery.value,
                    filteredItems = filteredSongs,
                    bookmarks = favItems.map { it.path }.toSet(),
                    customBookmarks = playlistsUi.firstOrNull { it.name == selectedPlaylist }?.songs.orEmpty().map { it.entry.path }.toSet(),
                    maxHeight = maxHeight,
                    hasQRCodeResult = qrData != null,
                    showMidiControls = showMidiControls,
                    showSolfaKeyboard = showSolfaKeyboard,
                    isQRCodeVisible = isQRCodeVisible,
                    viewModel = viewModel,
                    solfaScreenModel = solfaScreenModel,
                    coroutineScope = coroutineScope,
                    onReturn = { showCustomKeyboard = false }
                )
            }
            // Opens the search field with the numeric keyboard.
            HoverSearchButton(
                showSearchMenu = showSearchMenu,
                showSolfaKeyboard = showSolfaKeyboard,
                showMidiCtrl = showMidiControls,
                isQRCodeVisible = isQRCodeVisible,
                isExpanded = isExpanded,
                searchQuery = searchQuery.value,
                viewModel = viewModel,
                searchFocusRequester = searchFocusRequester,
                coroutineScope = coroutineScope,
                onClick = DrawerSearchToggleAction(showSearchMenu, viewModel, { showCustomKeyboard = true }, coroutineScope, searchFocusRequester),
                modifier = Modifier.align(Alignment.TopEnd).semantics { contentDescription = "Search button" }
            )
            // imeHidden is true when the IME bottom inset is 0 px, that is, when the system
            // keyboard is not showing. onKeyPress always appends at the end and moves the cursor
            // there: "ab" plus "1" gives "ab1" with TextRange(3). Because it goes through
            // onSearchQueryChange, the model sees the new text too.
            CustomKeyboardSection(
                editorSelected = showSearchMenu,
                hasFocus = true,
                isFullScreen = isFullScreen,
                showCustomKeyboard = showCustomKeyboard,
                imeHidden = WindowInsets.ime.getBottom(density) == 0,
                textValue = searchQuery.value,
                onValueChange = onSearchQueryChange,
                viewModel = viewModel,
                solfaScreenModel = solfaScreenModel,
                isCreateMode = isCreateMode,
                density = density,
                onKeyPress = { key -> searchQuery.value.text.plus(key).let { onSearchQueryChange(TextFieldValue(it, TextRange(it.length))) } },
                onBackspace = { DrawerUIActionLambda(searchQuery.value, onSearchQueryChange, viewModel, 2)() },
                onClose = { showCustomKeyboard = false },
                modifier = Modifier.align(Alignment.BottomEnd).fillMaxWidth(0.4f).padding(bottom = 15.dp)
            )
            // While create mode is on, NewPartition sits above everything else in this Box.
            if (isCreateMode) {
                // Remembered inside the if, so the value is forgotten whenever create mode ends
                // and starts again at true the next time it is entered.
                val createModeState = remember { mutableStateOf(true) }
                // The second callback turns create mode off in the model, which removes this
                // branch on the next recomposition.
                NewPartition(
                    { DrawerCallback(solfaScreenModel, viewModel, false, createModeState, 0)(it) },
                    { viewModel.toggleCreateMode(false) },
                    isExpanded
                )
            }
        }
    }

    // isAndroid is always true on this platform (MainScreenDrawerContent).
    if (showSettingsDialog) {
        // Drawn outside the Scaffold; its visibility belongs to the caller, and dismissing only
        // reports false through onSettingsDialogChange.
        Settings(viewModel, { onSettingsDialogChange(false) }, false, true)
    }
    if (showAboutDialog) {
        // Closing reports false to the caller, which owns showAboutDialog.
        AboutDialog { onAboutDialogChange(false) }
    }
}

// ============================================================================
//                    PIÈCES APPELÉES PAR DrawerUI
// ============================================================================

/** Numeric search keyboard: CustomKeyboardContent with the key routing of KeyAction id 0. */
@Composable
fun CustomKeyboard(
    value: TextFieldValue,
    onValueChange: (TextFieldValue) -> Unit,
    viewModel: SharedScreenModel,
    solfaScreenModel: SolfaScreenModel,
    isCreateMode: Boolean,
    isFullScreen: Boolean,
    density: Density,
    onKeyPress: (String) -> Unit,
    onBackspace: () -> Unit,
    onClose: () -> Unit
) {
    // Gives the keyboard a rounded surface background, so it stays readable over the score behind
    // it.
    Box(modifier = Modifier.background(MaterialTheme.colorScheme.surface, RoundedCornerShape(12.dp))) {
        // In full screen the keyboard is drawn compact. A prefix tap replaces the whole query with
        // the prefix and a trailing space, dropping any text typed before; the down key and the
        // enter key both close the keyboard.
        CustomKeyboardContent(
            compact = isFullScreen,
            onPrefixClick = { prefix -> onValueChange(TextFieldValue("$prefix ")) },
            onBackspace = onBackspace,
            onDown = onClose,
            onKey = onKeyPress,
            onEnter = onClose
        ).Content()
    }
}

/** MIDI panel host: its body is DrawerAnimatedContent (panel or hint, and the stop button). */
@Composable
fun AnimatedVisibilityScope.MidiControls(
    mediaPlayer: FMediaPlayer?,
    AutoScrollEnabled: Boolean,
    volumeLevel: Float,
    keyboardHeight: Float,
    contentPadding: Float,
    solfaScrollState: ScrollState,
    viewModel: SharedScreenModel,
    coroutineScope: CoroutineScope
) {
    // DrawerAnimatedContent returns a function that takes the AnimatedVisibilityScope, so this is
    // applied to the receiver.
    DrawerAnimatedContent(
        mediaPlayer, AutoScrollEnabled, volumeLevel, keyboardHeight, contentPadding,
        solfaScrollState, viewModel, coroutineScope, 0
    )(this)
}

/**
 * Search field of the top bar (search branch of DrawerSearchFieldContent): a rounded text field
 * with a Search icon, or a Close icon that clears a non-empty query. Focusing it closes the QR code.
 */
@Composable
fun SearchTextField(
    query: TextFieldValue,
    onQueryChange: (TextFieldValue) -> Unit,
    lazyListState: ScrollState,
    focusRequester: FocusRequester,
    interactionSource: MutableInteractionSource,
    onCloseQRCode: () -> Unit
) {
    // fillMaxHeight with centred alignment keeps the 38 dp field vertically centred in whatever
    // height the top bar gives it.
    Box(modifier = Modifier.fillMaxHeight(1f), contentAlignment = Alignment.Center) {
        // The modifier order matters: focusRequester comes before onFocusChanged, so focus
        // requested through searchFocusRequester also triggers onCloseQRCode.
        BasicTextField(
            value = query,
            onValueChange = onQueryChange,
            modifier = Modifier
                .fillMaxWidth()
                .height(38.dp)
                .focusRequester(focusRequester)
                .onFocusChanged { if (it.isFocused) onCloseQRCode() }
                .background(Color.White.copy(alpha = .15f), shape = RoundedCornerShape(20.dp)),
            textStyle = LocalTextStyle.current.copy(color = Color.White, fontSize = 16.sp),
            singleLine = true,
            cursorBrush = SolidColor(Color.White),
            decorationBox = { innerTextField ->
                Row(modifier = Modifier.padding(horizontal = 12.dp), verticalAlignment = Alignment.CenterVertically) {
                    // weight(1f) gives the text all the row's width except what the trailing icon
                    // needs.
                    Box(modifier = Modifier.weight(1f)) { innerTextField() }
                    // The trailing icon depends only on whether the text is empty, so typing the
                    // first character swaps Search for Close.
                    if (query.text.isNotEmpty()) {
                        // The click has no indication, so there is no ripple, and it reuses the
                        // caller's interactionSource. Clearing sends an empty TextFieldValue
                        // through onQueryChange, the same path as typing.
                        Icon(
                            imageVector = Icons.Default.Close,
                            contentDescription = null,
                            tint = Color.White,
                            modifier = Modifier.clickable(
                                interactionSource = interactionSource,
                                indication = null,
                                onClick = { onQueryChange(TextFieldValue("")) }
                            )
                        )
                    } else {
                        // Shown only while the query is empty; unlike Close it has no click
                        // handler.
                        Icon(imageVector = Icons.Default.Search, contentDescription = null, tint = Color.White)
                    }
                }
            }
        )
    }
}

/**
 * Solfa note keyboard docked at the bottom (30 % of the height), drawn by the
 * SolfaKeyboardAnimatedContent adapter; it can be dragged to a stored offset.
 */
@Composable
fun SolfaKeyboard(state: SolfaKeyboardState, maxHeight: Dp, density: Density) {
    // Fills the screen only so the keyboard can be aligned to the bottom edge.
    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.BottomCenter) {
        // The keyboard takes 30 % of maxHeight, so 600.dp gives 180.dp. The adapter receives the
        // screen width in dp and maxHeight.value as plain floats, 600f in that example.
        AnimatedVisibility(
            visible = state.isVisible,
            modifier = Modifier.fillMaxWidth().height(maxHeight * 0.3f),
            content = SolfaKeyboardAnimatedContent(state, density, LocalConfiguration.current.screenWidthDp.toFloat(), maxHeight.value, false)
        )
    }
}
