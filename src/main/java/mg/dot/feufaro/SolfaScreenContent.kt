package mg.dot.feufaro

import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.onGloballyPositioned
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import mg.dot.feufaro.data.DrawerItem
import mg.dot.feufaro.data.GridTUOData
import mg.dot.feufaro.viewmodel.SolfaScreenModel
import unnamed.SharedScreenModel

/**
 * The song screen's body under the top bar (ScreenSolfa's call): ScreenSolfaContentLambda draws the
 * header, the grid, the sibling-file chips, the stanza buttons and the previous/next buttons; a
 * horizontal swipe changes the stanza (ScreenSolfaPointerInputHandler, which reads the width from
 * scrollX).
 */
@Composable
fun SolfaScreenContent(
    scrollState: ScrollState,
    path: String,
    sharedModel: SharedScreenModel,
    solfaModel: SolfaScreenModel,
    stanza: Int,
    scope: CoroutineScope,
    isFullScreen: Boolean,
    hasScrolled: Boolean,
    offsetState: MutableState<Offset>,
    allowedStanzas: List<Int>,
    scrollX: MutableState<Int>,
    gridData: GridTUOData,
    drawerResetTrigger: MutableState<Unit>,
    playlistStanzas: List<Int>,
    sequentialFiles: List<DrawerItem>
) {
    val stanzaState = rememberUpdatedState(stanza)
    val popupShown = remember { Ref.BooleanRef() }
    popupShown.element = hasScrolled
    val gridIndexState = remember { mutableStateOf(-1) }
    val swipeStanza = remember { mutableStateOf(stanza) }
    swipeStanza.value = stanza
    val content = ScreenSolfaContentLambda(
        scrollState, path, sharedModel, solfaModel, stanzaState, scope,
        rememberUpdatedState(isFullScreen), popupShown, offsetState, rememberUpdatedState(allowedStanzas),
        remember { mutableStateOf(0) }, gridData, gridIndexState, rememberUpdatedState(playlistStanzas), sequentialFiles
    )
    Box(
        modifier = Modifier
            .fillMaxSize()
            .onGloballyPositioned { scrollX.value = it.size.width }
            .pointerInput(
                sharedModel,
                ScreenSolfaPointerInputHandler(sharedModel, solfaModel, scope, scrollX, swipeStanza, scrollState)
            )
    ) {
        content(PaddingValues())
    }
}
