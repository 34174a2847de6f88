/*
 * Draws a song's solfa screen as an object that can be called like a composable content lambda
 * taking padding. It shows a scrolling column with a header (title, key, measure, stanza, favorite
 * and playlist actions), a grid, a source editor, chip rows, stanza buttons and previous/next
 * buttons, with a scrollbar fixed beside it. Screen inputs come in through the constructor, many
 * as State or MutableState held by the caller. Reads in the body therefore subscribe to them, and
 * writes (long-press offset, column height, grid index) flow back out. Song data is collected from
 * the shared model's StateFlows, and user actions call back into that model, with animated or
 * suspend work run on the given coroutine scope.
 */
package mg.dot.feufaro

import android.os.Build
import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.animateScrollBy
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.WindowInsetsSides
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.only
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawing
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Popup
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlin.jvm.internal.Ref
import kotlin.math.roundToInt
import mg.dot.feufaro.data.GridTUOData
import mg.dot.feufaro.data.DrawerItem
import mg.dot.feufaro.solfa.EditSourceCompose
import mg.dot.feufaro.solfa.LazyVerticalGridTUO
import mg.dot.feufaro.ui.MyVerticalScrollbar
import mg.dot.feufaro.viewmodel.SolfaScreenModel
import unnamed.SharedScreenModel

/**
 * The class keeps no logic outside the content lambda. Every constructor value is read during
 * composition, so the caller must pass the same State objects across recompositions for updates to
 * be observed.
 */
@OptIn(ExperimentalLayoutApi::class)
class ScreenSolfaContentLambda(
    private val scrollState: ScrollState,
    private val path: String,
    private val sharedModel: SharedScreenModel,
    private val solfaModel: SolfaScreenModel,
    private val stanzaState: State<Int>,
    private val scope: CoroutineScope,
    private val isFullScreenState: State<Boolean>,
    private val popupShown: Ref.BooleanRef,
    private val offsetState: MutableState<Offset>,
    private val allowedStanzasState: State<List<Int>>,
    private val columnHeightState: MutableState<Int>,
    private val gridData: GridTUOData,
    private val gridIndexState: MutableState<Int>,
    private val playlistStanzasState: State<List<Int>>,
    private val sheetList: List<DrawerItem>
) : @Composable (PaddingValues) -> Unit {

    /**
     * boxHeight is the Box's size after the outer paddings, which is the visible page height used
     * for double-tap paging. It starts at 0, so a double tap before the first layout pass scrolls
     * by nothing.
     */
    private val content: @Composable (PaddingValues) -> Unit = { paddingValues ->
        var boxHeight by remember { mutableStateOf(0) }
        var popupOpen by remember { mutableStateOf(popupShown.element) }
        Box(
            modifier = Modifier
                .fillMaxSize()
                .padding(paddingValues)
                .padding(horizontal = 16.dp)
                .onGloballyPositioned { boxHeight = it.size.height }
        ) {
            // No insets while the flag is set, otherwise keep clear of the bottom safe drawing area
            val insets =
                if (isFullScreenState.value) WindowInsets(
                    0,
                    0,
                    0,
                    0
                ) else WindowInsets.safeDrawing.only(WindowInsetsSides.Bottom)

            // verticalScroll comes before windowInsetsPadding, so the bottom inset is added as
            // extra space at the end of the scrolled content rather than shrinking the viewport.
            // The gesture modifiers follow the scroll, so tap offsets are in content coordinates.
            Column(
                horizontalAlignment = Alignment.CenterHorizontally,
                modifier = Modifier
                    .verticalScroll(scrollState)
                    .windowInsetsPadding(insets)
                    .pointerInput(Unit) {
                        // The long-press detector is keyed on Unit and never restarts. That is
                        // enough because it only writes through references. Both the shared
                        // BooleanRef and the local state are set: the ref is not observable, and
                        // popupOpen is what triggers recomposition. popupOpen is seeded from the
                        // ref only once, when first remembered.
                        detectTapGestures(onLongPress = { offset ->
                            offsetState.value = offset
                            popupShown.element = true
                            popupOpen = true
                        })
                    }
                    .pointerInput(stanzaState.value, allowedStanzasState.value, path, boxHeight) {
                        // Listing the stanza, allowed stanzas, path and boxHeight as keys restarts
                        // this detector whenever any of them changes, so the lambda always uses
                        // the current boxHeight. For example, with a box 1200 px tall, a double
                        // tap animates 1200 px down, and ScrollState stops at the end of its
                        // range.
                        detectTapGestures(onDoubleTap = {
                            scope.launch { scrollState.animateScrollBy(boxHeight.toFloat()) }
                        })
                    }
                    .onGloballyPositioned { columnHeightState.value = it.size.height }
            ) {
                // The popup is only composed while popupOpen is true, and dismissing it clears
                // both the ref and the local flag.
                if (popupOpen) {
                    // The offset is the long-press position rounded to whole pixels, for example
                    // (120.4, 860.6) becomes IntOffset(120, 861), placed from the top-start
                    // corner.
                    Popup(
                        alignment = Alignment.TopStart,
                        offset = IntOffset(
                            offsetState.value.x.roundToInt(),
                            offsetState.value.y.roundToInt()
                        ),
                        onDismissRequest = { popupShown.element = false; popupOpen = false },
                    ) {
                        // PopupContent(popupShown): PopupContent exists nowhere in the tree
                    }
                }

                Column(
                    modifier = Modifier.fillMaxSize()
                ) {
                    // These collect the shared model's flows. Each emission recomposes this
                    // column, which also recomputes isFavorite against the current path.
                    val measure by sharedModel.measure.collectAsState()
                    val songTitle by sharedModel.songTitle.collectAsState()
                    val songKey by sharedModel.songKey.collectAsState()
                    val favItems by sharedModel.favItems.collectAsState()
                    val isFavorite = favItems.any { it.path == path }

                    // The text is built and checked once per composition of this scope, because it
                    // is remembered with no keys.
                    val platform = remember { "Android ${Build.VERSION.SDK_INT}".startsWith("Android") }
                    var error by remember { mutableStateOf<String?>(null) }

                    // The effect is keyed on the message, so a different message cancels the
                    // pending delay and gets its own full 3 s. Setting the same text again while
                    // it is still shown does not change the state, so its timer is not restarted.
                    LaunchedEffect(error)
                    {
                        if (error != null) {
                            delay(3000)
                            error = null
                        }
                    }

                    val selectedPlaylist by sharedModel.selectedPlaylist.collectAsState()
                    val playlistsUi by sharedModel.playlistsUi.collectAsState()
                    // The block reads the flows' current values directly. It is recomputed only
                    // when the path, the selected playlist name or the playlist list changes. A
                    // song counts as present if either its entry path or its item path equals this
                    // path. If no playlist has the selected name, null == true gives false.
                    val isInSelectedPlaylist = remember(path, selectedPlaylist, playlistsUi) {
                        val current = sharedModel.selectedPlaylist.value
                        val playlistUi =
                            sharedModel.playlistsUi.value.firstOrNull { playlist ->
                                playlist.name == current
                            }
                        playlistUi?.songs?.any { song ->
                            song.entry.path == path || song.item?.path == path
                        } == true
                    }

                    // Favorite toggling is a plain synchronous call, while playlist toggling below
                    // goes through the scope because its result comes back later.
                    val onToggleFavorite: () -> Unit = { sharedModel.toggleFavorite(path) }
                    val onTogglePlaylist: () -> Unit = {
                        scope.launch {
                            // A null result clears any message shown, and non-null text is shown
                            // for 3 s. The call uses the playlist, title and selection captured by
                            // the composition that built this lambda.
                            error = sharedModel.togglePlaylistSong(selectedPlaylist, path, songTitle, isInSelectedPlaylist)
                        }
                    }

                    // Playlist stanzas are appended after the title, so a title of Hymn with
                    // stanzas [1, 3] shows as "Hymn: 1, 3", and an empty list shows the title
                    // alone.
                    val textInfo = if (playlistStanzasState.value.isEmpty()) songTitle else
                        "${songTitle}: ${playlistStanzasState.value.joinToString(", ")}"

                    if (platform) {
                        // This layout stacks the one-line bold title above a row of key, measure,
                        // stanza and action buttons, so a long title ellipsizes across the full
                        // width.
                        Column(
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(start = 8.dp, top = 8.dp, end = 8.dp)
                        ) {
                            Text(
                                fontWeight = FontWeight.Bold,
                                text = textInfo,
                                overflow = TextOverflow.Ellipsis,
                                maxLines = 1,
                                style = MaterialTheme.typography.bodyLarge
                            )
                            // The weighted Spacer pushes the action buttons to the row's right
                            // end.
                            Row(
                                modifier = Modifier.fillMaxWidth(),
                                horizontalArrangement = Arrangement.spacedBy(16.dp),
                                verticalAlignment = Alignment.CenterVertically
                            ) {
                                Text(
                                    text = songKey,
                                    modifier = Modifier
                                        .background(MaterialTheme.colorScheme.tertiary.copy(alpha = 0.1f))
                                        .padding(horizontal = 4.dp),
                                    style = MaterialTheme.typography.bodyLarge
                                )
                                Text(
                                    text = measure,
                                    style = MaterialTheme.typography.bodyLarge
                                )
                                Text(
                                    text = "Stanza: ${stanzaState.value}",
                                    style = MaterialTheme.typography.bodyLarge
                                )
                                Spacer(Modifier.weight(1f))
                                // The third argument is false for a blank path. The callbacks were
                                // built above in this same composition.
                                ScreenSolfa.SongActionButtons(
                                    isFavorite,
                                    isInSelectedPlaylist,
                                    path.isNotBlank(),
                                    onToggleFavorite,
                                    onTogglePlaylist,
                                    Modifier.padding(end = 44.dp)
                                )
                            }
                        }
                    } else {
                        // This single-row layout gives the title weight with fill = false, so it
                        // shrinks and ellipsizes only when the key, measure and stanza texts need
                        // the room.
                        Row(
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(start = 8.dp, top = 8.dp, end = 8.dp),
                            horizontalArrangement = Arrangement.spacedBy(16.dp),
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            Text(
                                fontWeight = FontWeight.Bold,
                                text = textInfo,
                                modifier = Modifier.weight(1f, fill = false),
                                overflow = TextOverflow.Ellipsis,
                                maxLines = 1,
                                style = MaterialTheme.typography.bodyLarge
                            )
                            Text(
                                text = songKey,
                                modifier = Modifier
                                    .background(MaterialTheme.colorScheme.tertiary.copy(alpha = 0.1f))
                                    .padding(horizontal = 4.dp),
                                style = MaterialTheme.typography.bodyLarge
                            )
                            Text(
                                text = measure,
                                style = MaterialTheme.typography.bodyLarge
                            )
                            Text(
                                text = "Stanza: ${stanzaState.value}",
                                style = MaterialTheme.typography.bodyLarge
                            )
                            Spacer(Modifier.weight(1f))
                            ScreenSolfa.SongActionButtons(
                                isFavorite,
                                isInSelectedPlaylist,
                                path.isNotBlank(),
                                onToggleFavorite,
                                onTogglePlaylist,
                                Modifier.padding(end = 44.dp)
                            )
                        }
                    }

                    // The message line exists only while error is non-null, so the content below
                    // shifts down by its height for the 3 s it is shown.
                    error?.let {
                        Text(
                            text = it,
                            modifier = Modifier.padding(start = 8.dp, top = 2.dp),
                            color = MaterialTheme.colorScheme.primary,
                            style = MaterialTheme.typography.bodySmall
                        )
                    }

                    // The grid receives the current index and a callback that writes the new index
                    // back into gridIndexState, so the selected index is held by the caller, not
                    // by the grid.
                    LazyVerticalGridTUO(
                        gridData,
                        gridIndexState.value,
                        sharedModel,
                        { gridIndexState.value = it }
                    )

                    EditSourceCompose(sharedModel, solfaModel)
                    // An object is built from the shared model, sheet list, path and solfa model,
                    // then invoked with this FlowRow's scope as its receiver.
                    FlowRow(
                        horizontalArrangement = Arrangement.spacedBy(16.dp),
                        verticalArrangement = Arrangement.spacedBy(4.dp),
                        // The sibling files' chips and the source-mode toggle
                        content = { ScreenSolfaExternalSyntheticLambda14(sharedModel, sheetList, path, solfaModel, 0)(this) }
                    )
                    FlowRow(
                        modifier = Modifier
                            .fillMaxWidth(0.75f)
                            .padding(start = 8.dp, top = 8.dp, end = 8.dp),
                        horizontalArrangement = Arrangement.spacedBy(16.dp),
                        verticalArrangement = Arrangement.spacedBy(4.dp),
                    ) {
                        val stanzas by sharedModel.stanzas.collectAsState()
                        // One button is drawn per stanza in the collected list, in list order.
                        // Tapping one first sets the stanza on the model, then animates the scroll
                        // back to the top.
                        stanzas.forEach { stanza ->
                            MGButton({
                                sharedModel.setStanza(stanza)
                                scope.launch { scrollState.animateScrollTo(0) }
                            }) {
                                Text(text = "$stanza")
                            }
                        }
                    }
                    // The end padding of 65 dp and bottom padding of 32 dp keep the navigation
                    // buttons clear of the right edge and the bottom of the content.
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(top = 16.dp, end = 65.dp, bottom = 32.dp),
                        horizontalArrangement = Arrangement.End,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        val nextLabel by sharedModel.nextLabel.collectAsState()
                        val prevLabel by sharedModel.prevLabel.collectAsState()
                        // Both navigation calls get the solfa model, and their labels are
                        // collected from the shared model, so the button text updates as the model
                        // changes the labels.
                        MGButton({ sharedModel.prev(solfaModel) }, Modifier.height(40.dp)) {
                            Text(text = prevLabel)
                        }
                        MGButton({ sharedModel.next(solfaModel) }, Modifier.height(40.dp)) {
                            Text(text = nextLabel)
                        }
                    }
                }
            }
            // The scrollbar sits in the Box and outside the scrolling Column, so it stays fixed at
            // the right edge while it shares scrollState with the content.
            MyVerticalScrollbar(Modifier.align(Alignment.CenterEnd), scrollState) {}
        }
    }

    /**
     * Each call forwards the padding to the stored lambda. That lets the object be passed wherever
     * a composable taking PaddingValues is expected.
     */
    @Composable
    override fun invoke(p1: PaddingValues) {
        content(p1)
    }
}
