/*
 * Holds a ScreenSolfa with its favourite, playlist and edit-mode states and both click callbacks,
 * and passes them unchanged to its SongActionButtons when invoked.
 */
package mg.dot.feufaro

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

internal class ScreenSolfaLambda19(private val solfa: ScreenSolfa, private val isFavorite: Boolean, private val isInPlaylist: Boolean, private val isEditMode: Boolean, private val onFavoriteClick: () -> Unit, private val onPlaylistClick: () -> Unit, private val modifier: Modifier) {
    @Composable
    operator fun invoke() {
        solfa.SongActionButtons(isFavorite, isInPlaylist, isEditMode, onFavoriteClick, onPlaylistClick, modifier)
    }
}
