package mg.dot.feufaro.ui

import androidx.compose.material3.DrawerState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import mg.dot.feufaro.data.DrawerItem
import mg.dot.feufaro.viewmodel.SolfaScreenModel
import unnamed.SharedScreenModel

/** The playlist dialog's name callbacks: 2 selects, 3 creates, 4 deletes the named playlist. */
class PlaylistNameAction(
    private val scope: CoroutineScope,
    private val model: SharedScreenModel,
    private val classId: Int,
) : (String) -> Unit {
    override fun invoke(name: String) {
        when (classId) {
            2 -> scope.launch { selectPlaylist(model, name) }
            3 -> scope.launch { createPlaylistJob(model, name) }
            else -> deletePlaylistJob(model, name)
        }
    }
}

/** Rename: old name, new name. */
class PlaylistPairAction(
    private val classId: Int,
    private val scope: CoroutineScope,
    private val model: SharedScreenModel,
) : (String, String) -> Unit {
    override fun invoke(oldName: String, newName: String) {
        scope.launch { renamePlaylistJob(model, oldName, newName) }
    }
}

/** 3: save the edited text and hide the dialog; 2: show the selected playlist's QR code and close the drawer. */
class PlaylistStateAction private constructor(
    private val scope: CoroutineScope,
    private val model: SharedScreenModel,
    private val selectedPlaylist: State<String>,
    private val showPlaylistDialog: MutableState<Boolean>?,
    private val drawerState: DrawerState?,
    private val classId: Int,
) : (String) -> Unit {
    constructor(scope: CoroutineScope, model: SharedScreenModel, selectedPlaylist: State<String>, showPlaylistDialog: MutableState<Boolean>, classId: Int) :
        this(scope, model, selectedPlaylist, showPlaylistDialog, null, classId)

    constructor(scope: CoroutineScope, model: SharedScreenModel, drawerState: DrawerState, selectedPlaylist: State<String>, classId: Int) :
        this(scope, model, selectedPlaylist, null, drawerState, classId)

    override fun invoke(rawText: String) {
        scope.launch {
            if (classId == 3) savePlaylistAndHideDialog(model, rawText, selectedPlaylist, showPlaylistDialog!!)
            else showPlaylistQrCode(model, drawerState!!, selectedPlaylist)
        }
    }
}

/** Save and start: saves the text, starts the playlist and opens its first song. */
class PlaylistSongAction(
    private val scope: CoroutineScope,
    private val model: SharedScreenModel,
    private val solfaScreenModel: SolfaScreenModel,
    private val selectedPlaylist: State<String>,
    private val items: State<List<DrawerItem>>,
    private val showPlaylistDialog: MutableState<Boolean>,
) : (String) -> Unit {
    override fun invoke(rawText: String) {
        scope.launch { savePlaylistAndStart(model, rawText, solfaScreenModel, selectedPlaylist, items, showPlaylistDialog) }
    }
}

/** The dialog's outside-tap dismiss: the dialog closes only through its buttons. */
class QrDisplayAction(private val classId: Int) : () -> Unit {
    override fun invoke() {}
}

/** Loads the playlists (creating the default one) when the host enters composition. */
class PlaylistsEffect(private val model: SharedScreenModel, private val completion: Any?) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        loadPlaylists(model)
    }
}
