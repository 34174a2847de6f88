/*
 * Selects a playlist, shows its QR code built from the current raw playlist text, and closes the
 * drawer last.
 */
package mg.dot.feufaro.ui

import androidx.compose.material3.DrawerState

import mg.dot.feufaro.data.PlaylistUi

import unnamed.SharedScreenModel

suspend fun selectAndShowPlaylistQr(
    model: SharedScreenModel,
    ui: PlaylistUi,
    drawerState: DrawerState
) {
    model.selectPlaylist(ui.name)
    model.showPlaylistQRCode(ui.name, model.currentPlaylistRawText.value)
    drawerState.close()
}
