package mg.dot.feufaro.ui

import androidx.compose.runtime.MutableState
import unnamed.SharedScreenModel

private suspend fun savePlaylistAndHideDialog(
    sharedScreenModel: SharedScreenModel,
    updatedRawText: String,
    selectedPlaylist: MutableState<String>,
    showPlaylistDialog: MutableState<Boolean>
) {

    val selected = selectedPlaylist.value
    sharedScreenModel.savePlaylist(selected, updatedRawText)
    // If saving throws, this line is never reached and the dialog stays open.
    showPlaylistDialog.value = false

}
