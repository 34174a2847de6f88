/*
 * Adapts the stored flags, callbacks and player values to a single MainFloatingActionButtons call
 * with named arguments, and keeps no state of its own. Some names change on the way: isSelected
 * goes in as isPlayerVisible, onSkip as onSkipNext, isRepeat as repeat and bottomInset as
 * contentPadding. Renaming a field therefore means updating the matching argument.
 */
package mg.dot.feufaro.ui

import androidx.compose.foundation.ScrollState
import androidx.compose.runtime.Composable
import kotlinx.coroutines.CoroutineScope
import mg.dot.feufaro.midi.FMediaPlayer
import unnamed.SharedScreenModel

/**
 * Every value is fixed at construction, so a change to any of them reaches the buttons only
 * through a new instance.
 */
internal class DrawerUiLambda110(private val isExpanded: Boolean, private val isVisible: Boolean, private val isEnabled: Boolean, private val isLoading: Boolean, private val isSelected: Boolean, private val isPlaying: Boolean, private val onPlay: () -> Unit, private val menuAction: DrawerUiLambda34, private val onSkip: () -> Unit, private val onRewind: () -> Unit, private val onShare: () -> Unit, private val onSave: () -> Unit, private val onDelete: () -> Unit, private val onEdit: () -> Unit, private val onCopy: () -> Unit, private val onSettings: () -> Unit, private val onHelp: () -> Unit, private val onClose: () -> Unit, private val mediaPlayer: FMediaPlayer, private val isRepeat: Boolean, private val sliderValue: Float, private val bottomInset: Float, private val progress: Float, private val scrollState: ScrollState, private val sharedModel: SharedScreenModel, private val scope: CoroutineScope, changed: Int) {
    @Composable
    operator fun invoke() {
        // Named arguments keep this mapping independent of the order of MainFloatingActionButtons'
        // parameters.
        MainFloatingActionButtons(isExpanded = isExpanded, isVisible = isVisible, isEnabled = isEnabled, isLoading = isLoading, isPlayerVisible = isSelected, isPlaying = isPlaying, onPlayClick = onPlay, menuAction = menuAction, onSkipNext = onSkip, onRewindClick = onRewind, onShareClick = onShare, onSaveClick = onSave, onDeleteClick = onDelete, onEditClick = onEdit, onCopyClick = onCopy, onSettingsClick = onSettings, onHelpClick = onHelp, onCloseClick = onClose, mediaPlayer = mediaPlayer, repeat = isRepeat, sliderValue = sliderValue, contentPadding = bottomInset, progress = progress, scrollState = scrollState, sharedModel = sharedModel, scope = scope)
    }
}
