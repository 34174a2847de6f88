/*
 * Stores the edited playlist text under the currently selected playlist name, then hides the
 * playlist dialog by clearing its visibility flag.
 */
package mg.dot.feufaro.ui

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import unnamed.SharedScreenModel

internal suspend fun savePlaylistAndHideDialog(
    sharedScreenModel: SharedScreenModel,
    updatedRawText: String,
    selectedPlaylist: State<String>,
    showPlaylistDialog: MutableState<Boolean>
) {

    val selected = selectedPlaylist.value
    sharedScreenModel.savePlaylist(selected, updatedRawText)
    showPlaylistDialog.value = false

}
