/*
 * Wraps the thirteen playlist dialog arguments in one object, so callers can hold them and later
 * draw the dialog by invoking it as a composable. The values pass to PlaylistDialog by position.
 */
package mg.dot.feufaro.ui

import androidx.compose.runtime.Composable
import mg.dot.feufaro.data.DrawerItem

class PlaylistDialogCall(
    private val playlists: List<String>,
    private val selected: String,
    private val onSelect: (String) -> Unit,
    private val onCreate: (String) -> Unit,
    private val onEdit: (String, String) -> Unit,
    private val onDelete: (String) -> Unit,
    private val title: String,
    private val songs: List<DrawerItem>,
    private val onDismiss: () -> Unit,
    private val onPlay: (String) -> Unit,
    private val onAddSong: (String) -> Unit,
    private val onRemoveSong: (String) -> Unit,
    private val onClose: () -> Unit
) {
    @Composable
    operator fun invoke() {
        // The arguments are positional, so their order must match PlaylistDialog's parameter
        // order; reordering either list would silently swap callbacks of the same type.
        PlaylistDialog(
            playlists,
            selected,
            onSelect,
            onCreate,
            onEdit,
            onDelete,
            title,
            songs,
            onDismiss,
            onPlay,
            onAddSong,
            onRemoveSong,
            onClose
        )
    }
}
