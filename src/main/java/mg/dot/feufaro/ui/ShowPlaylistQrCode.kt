/*
 * Selects the chosen playlist and reads the shared model's current raw text. It passes the
 * playlist name and that text to showPlaylistQRCode, then suspends until the drawer closes.
 */
package mg.dot.feufaro.ui

import androidx.compose.material3.DrawerState
import androidx.compose.runtime.State
import unnamed.SharedScreenModel

internal suspend fun showPlaylistQrCode(
    sharedScreenModel: SharedScreenModel,
    drawerState: DrawerState,
    selectedPlaylist: State<String>
) {

    sharedScreenModel.selectPlaylist(selectedPlaylist.value)
    val rawText = sharedScreenModel.currentPlaylistRawText.value
    sharedScreenModel.showPlaylistQRCode(selectedPlaylist.value, rawText)
    drawerState.close()

}
