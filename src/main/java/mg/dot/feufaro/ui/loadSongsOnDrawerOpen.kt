package mg.dot.feufaro.ui

import androidx.compose.material3.DrawerState
import unnamed.SharedScreenModel

// Reloads the song list and the saved playlists each time the drawer is opened.
fun loadSongsOnDrawerOpen(
    drawerState: DrawerState,
    sharedScreenModel: SharedScreenModel
) {
    // A closed drawer reloads nothing, so repeated calls only do work when it is open.
    if (drawerState.isOpen) {
        sharedScreenModel.loadItems()
        sharedScreenModel.loadPlaylistFromDisk("favoris")
        sharedScreenModel.loadPlaylistFromDisk("playlist")
    }
}
