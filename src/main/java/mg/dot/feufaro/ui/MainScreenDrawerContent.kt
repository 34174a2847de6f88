/*
 * Builds the composable content of a drawer: one object takes song metadata, two screen models and
 * many hoisted MutableState flags through its constructor, and its invoke operator composes from
 * them. On each composition it reads the shared model's flows as state. It shows the print,
 * settings, about and playlist dialogs while their flags are true, and it runs playlist, keyboard
 * and search-title effects. All of this then goes into DrawerScreenContent inside a full-size box,
 * so the dialogs and the drawer body work on the same state instances.
 */
package mg.dot.feufaro.ui

import android.os.Build

import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.DrawerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.internal.ComposableLambda
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.Density

import kotlin.jvm.internal.Ref

import kotlinx.coroutines.CoroutineScope

import mg.dot.feufaro.data.GridTUOData
import mg.dot.feufaro.midi.FMediaPlayer
import mg.dot.feufaro.pdf.PdfPrintAction
import mg.dot.feufaro.pdf.defaultPrintSettings
import mg.dot.feufaro.viewmodel.SolfaScreenModel

import org.koin.mp.`KoinPlatform$$ExternalSyntheticLambda0`

import unnamed.SharedScreenModel
import unnamed.SharedScreenModel.QRData

/**
 * Holds no state of its own beyond the constructor values; the MutableState parameters are owned
 * by the caller, so writes made by the dialogs or the drawer body are visible to whoever created
 * them.
 */
class MainScreenDrawerContent(
    val scope: CoroutineScope,
    val solfaScreenModel: SolfaScreenModel,
    val sharedScreenModel: SharedScreenModel,
    val songTitle: String,
    val measure: String,
    val printOption: Int,
    val numberOfPages: Int,
    val songKey: String,
    val songAut: String,
    val songComp: String,
    val songRythm: String,
    val playlistItems: MutableState<List<String>>,
    val drawerState: DrawerState,
    val showSolfaKeyboard: MutableState<Boolean>,
    val showSettings: MutableState<Boolean>,
    val showAbout: MutableState<Boolean>,
    val showPlaylistDialog: MutableState<Boolean>,
    val focusRequester: FocusRequester,
    val onItemAction: Function1<*, *>,
    val screenState: MutableState<Boolean>,
    val scrollState: ScrollState,
    val interactionSource: MutableInteractionSource,
    val enabled: Boolean,
    val displayText: String,
    val fileSaveLauncher: FileSaveLauncher,
    val secondaryText: String,
    val dialogState: MutableState<Boolean>,
    val panelState: MutableState<Boolean>,
    val mediaPlayer: FMediaPlayer,
    val listScrollState: ScrollState,
    val modeState: MutableState<Boolean>,
    val selectionState: MutableState<Boolean>,
    val holderRef: Ref.ObjectRef<*>,
    val toggleState: MutableState<Boolean>,
    val extraText: String,
    val viewState: MutableState<Boolean>,
    val optionState: MutableState<Boolean>,
    val displayState: MutableState<Boolean>,
    val overlayState: MutableState<Boolean>,
    val filterState: MutableState<Boolean>,
    val content: ComposableLambda,
    val menuState: MutableState<Boolean>,
    val density: Density,
    val qrData: QRData,
    val expandState: MutableState<Boolean>,
    val visibilityState: MutableState<Boolean>
) {

    // As an invoke operator, an instance is called like a composable function, and the remembered
    // states inside are tied to the call site where it is invoked.
    @Composable
    operator fun invoke() {
        // Local to this composition and passed to DrawerScreenContent with the other flags; while
        // it is true the print settings dialog is composed, and its dismiss and confirm callbacks
        // receive it.
        val showPrint = remember { mutableStateOf(false) }
        val fileRepository = solfaScreenModel.fileRepository
        // Built from the current values of the shared model's stanza, measure and tuo list at
        // composition time, so a new grid and a new PdfPrintAction are created on every
        // recomposition.
        val grid = GridTUOData(
            sharedScreenModel._stanza.value,
            sharedScreenModel._measure.value,
            sharedScreenModel._tuoList.value
        )
        val printAction = PdfPrintAction(
            scope, grid, songTitle, measure, printOption, numberOfPages,
            songKey, songAut, songComp, songRythm, fileRepository
        )

        // Platform name is built as "Android <sdk>"
        val isAndroid = "Android ${Build.VERSION.SDK_INT}".startsWith("Android")

        // The confirm callback is remembered with printAction as its key, so it is rebuilt
        // whenever printAction is not equal to the previous one and never prints stale grid data.
        if (showPrint.value) {
            PrintSettingsDialog(
                defaultPrintSettings(),
                numberOfPages,
                remember { DismissAction(10, showPrint) },
                remember(printAction) { `KoinPlatform$$ExternalSyntheticLambda0`(4, printAction, showPrint) }
            )
        }

        // Only the current value, not the state itself, is passed to Settings, so Settings cannot
        // change it through this argument.
        val settingsToggle = remember { mutableStateOf(false) }
        if (showSettings.value) {
            Settings(
                sharedScreenModel,
                remember { DismissAction(12, showSettings) },
                settingsToggle.value,
                isAndroid
            )
        }

        // Each dismiss callback gets the flag that shows its own dialog, so closing a dialog
        // leaves the other dialogs' flags alone.
        if (showAbout.value) {
            AboutDialog(remember { DismissAction(13, showAbout) })
        }

        // Keyed on Unit, so the playlist effect starts once when this content enters composition
        // and is not restarted by recompositions.
        LaunchedEffect(Unit, remember(sharedScreenModel) { PlaylistsEffect(sharedScreenModel, null) })

        // collectAsState subscribes to these flows, so a new playlist name, selection or raw text
        // triggers recomposition of the dialog below.
        val playlistNames = sharedScreenModel.playlistNames.collectAsState()
        val selectedPlaylist = sharedScreenModel.selectedPlaylist.collectAsState()
        val rawText = sharedScreenModel.currentPlaylistRawText.collectAsState()

        // Each callback is remembered with the objects it captures as keys, so it is reused across
        // recompositions and recreated only when one of those objects changes.
        if (showPlaylistDialog.value) {
            PlaylistDialog(
                playlistNames.value,
                selectedPlaylist.value,
                remember(scope, sharedScreenModel) { PlaylistNameAction(scope, sharedScreenModel, 2) },
                remember(scope, sharedScreenModel) { PlaylistNameAction(scope, sharedScreenModel, 3) },
                remember(scope, sharedScreenModel) { PlaylistPairAction(0, scope, sharedScreenModel) },
                remember(scope, sharedScreenModel) { PlaylistNameAction(scope, sharedScreenModel, 4) },
                rawText.value,
                playlistItems.value,
                remember { QrDisplayAction(21) },
                remember(scope, sharedScreenModel, selectedPlaylist) {
                    // This instance also receives showPlaylistDialog, while the one built below
                    // receives drawerState instead, so the two can act on different parts of the
                    // UI.
                    PlaylistStateAction(scope, sharedScreenModel, selectedPlaylist, showPlaylistDialog, 3)
                },
                remember(scope, sharedScreenModel, selectedPlaylist, playlistItems, solfaScreenModel) {
                    PlaylistSongAction(
                        scope, sharedScreenModel, solfaScreenModel, selectedPlaylist, playlistItems,
                        showPlaylistDialog
                    )
                },
                remember(scope, sharedScreenModel, selectedPlaylist, drawerState) {
                    PlaylistStateAction(scope, sharedScreenModel, drawerState, selectedPlaylist, 2)
                },
                remember { DismissAction(11, showPlaylistDialog) }
            )
        }

        // Paths of the songs in the last playlist
        val playlistsUi = sharedScreenModel.playlistsUi.collectAsState()
        // Recomputed only when the playlist list changes. An empty list gives an empty set. Songs
        // with entry paths a and b, where one item path is also a, give {a, b}, because toSet
        // drops the duplicate and null item paths are skipped.
        val currentSongs = remember(playlistsUi.value) {
            playlistsUi.value.lastOrNull()?.songs?.flatMap { song ->
                listOfNotNull(song.entry.path, song.item?.path)
            }?.toSet() ?: emptySet()
        }
        val favItems = sharedScreenModel.favItems.collectAsState()

        // Both are read from the composition locals where this content is placed; the keyboard
        // controller may be null, and it is passed on as it is.
        val keyboardController = LocalSoftwareKeyboardController.current
        val focusManager = LocalFocusManager.current
        // Both visibility flags start true, hasClosedKeyboard starts false and inputIndex starts
        // at 0. The same instances go to the keyboard actions, the keyboard effect and
        // DrawerScreenContent, so all of them share one view of the keyboard.
        val isKeyboardVisible = remember { mutableStateOf(true) }
        val isInputVisible = remember { mutableStateOf(true) }
        val hasClosedKeyboard = remember { mutableStateOf(false) }
        val inputIndex = remember { mutableStateOf(0) }

        val closeKeyboard = remember(keyboardController, scope) {
            KeyboardAction(keyboardController, scope, isInputVisible, inputIndex, hasClosedKeyboard)
        }
        val openKeyboard = remember(scope, keyboardController) {
            KeyboardAction(scope, isKeyboardVisible, isInputVisible, focusRequester, keyboardController)
        }

        // Restarts, cancelling the previous run, whenever either visibility flag or the solfa
        // keyboard flag changes value.
        LaunchedEffect(
            isKeyboardVisible.value,
            isInputVisible.value,
            showSolfaKeyboard.value,
            remember(showSolfaKeyboard, isAndroid, keyboardController) {
                KeyboardEffect(isAndroid, keyboardController, showSolfaKeyboard, isInputVisible, isKeyboardVisible, null)
            }
        )

        // Remembered without keys, so the same keyboard state survives recompositions for as long
        // as this content stays composed.
        val solfaKeyboardState = remember { SolfaKeyboardState() }
        val searchTitle = sharedScreenModel.searchTitle.collectAsState()
        // Seeded only once, with the caret placed at the end of the title. For "Abc" the selection
        // is TextRange(3). Later title changes reach it through the effect below.
        val searchFieldValue = remember {
            mutableStateOf(
                TextFieldValue(
                    text = searchTitle.value,
                    selection = TextRange(searchTitle.value.length)
                )
            )
        }
        // Keyed on the title's current value, so each new search title relaunches
        // SearchTitleEffect with the same field state.
        LaunchedEffect(searchTitle.value, remember(searchTitle) { SearchTitleEffect(searchTitle, searchFieldValue, null) })

        // DrawerScreenContent is constructed with every flag, callback and collected state
        // gathered above, and is then invoked with the box scope as its argument, so it can read
        // the box's constraints.
        BoxWithConstraints(Modifier.fillMaxSize()) {
            DrawerScreenContent(
                isAndroid, onItemAction, solfaKeyboardState, showSolfaKeyboard, isKeyboardVisible, isInputVisible,
                screenState, sharedScreenModel, openKeyboard, scope, keyboardController, songTitle, scrollState,
                focusRequester, interactionSource, drawerState, enabled, songKey, displayText, solfaScreenModel,
                searchFieldValue, hasClosedKeyboard, fileSaveLauncher, secondaryText, dialogState, panelState,
                mediaPlayer, listScrollState, modeState, selectionState, holderRef, toggleState, extraText,
                showPrint, viewState, optionState, displayState, overlayState, filterState, content, menuState,
                density, focusManager, qrData, currentSongs, closeKeyboard, expandState, favItems, visibilityState
            )(this)
        }
    }
}
