/*
 * Wraps a call to LandscapeFloatingActionButtons in an object implementing the no-argument
 * composable lambda type, so a fully configured button group can be handed over as a single value.
 * The constructor captures 26 values: visibility flags, spacing, callbacks, player state, item
 * sizes, scroll state, model and scope. invoke passes all of them straight through.
 */
package mg.dot.feufaro.ui

import androidx.compose.foundation.ScrollState
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.Dp

import kotlin.Unit

import kotlinx.coroutines.CoroutineScope

import mg.dot.feufaro.midi.FMediaPlayer

import unnamed.SharedScreenModel

/**
 * Composes [LandscapeFloatingActionButtons] again with the captured arguments.
 */
class LandscapeFabContent(
    private val showPlay: Boolean,
    private val showStop: Boolean,
    private val showNext: Boolean,
    private val showPrevious: Boolean,
    private val showRepeat: Boolean,
    private val showShuffle: Boolean,
    private val fabSpacing: Dp,
    private val onPlay: () -> Unit,
    private val onRecord: () -> Unit,
    private val onStop: () -> Unit,
    private val onNext: () -> Unit,
    private val onPrevious: () -> Unit,
    private val onRepeat: () -> Unit,
    private val onShuffle: () -> Unit,
    private val onSeek: () -> Unit,
    private val onVolume: () -> Unit,
    private val onMute: () -> Unit,
    private val onExpand: () -> Unit,
    private val player: FMediaPlayer?,
    private val isPlaying: Boolean,
    private val itemWidth: Float,
    private val itemHeight: Float,
    private val itemSpacing: Float,
    private val scrollState: ScrollState,
    private val model: SharedScreenModel,
    private val scope: CoroutineScope,
) : @Composable () -> Unit {
    /**
     * Nothing is computed here; each recomposition redraws the buttons from the same captured
     * values.
     */
    @Composable
    override fun invoke() {
        // The arguments are positional and must keep the callee's parameter order. Swapping two of
        // the six Boolean flags, or two of the eleven callbacks, would still compile but would
        // wire the wrong button.
        LandscapeFloatingActionButtons(
            showPlay,
            showStop,
            showNext,
            showPrevious,
            showRepeat,
            showShuffle,
            fabSpacing,
            onPlay,
            onRecord,
            onStop,
            onNext,
            onPrevious,
            onRepeat,
            onShuffle,
            onSeek,
            onVolume,
            onMute,
            onExpand,
            player,
            isPlaying,
            itemWidth,
            itemHeight,
            itemSpacing,
            scrollState,
            model,
            scope,
        )
    }
}
