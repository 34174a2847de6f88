/*
 * Builds the content of an animated player area as an object that implements the composable lambda
 * type taking an AnimatedVisibilityScope, so an instance can be passed where such a content lambda
 * is expected. All inputs are captured as constructor fields and read during composition. When a
 * player exists, its controls go to MidiControlPanel, with callbacks that forward to the shared
 * model or to the player. When there is no player, a hint text is shown instead. A stop button is
 * drawn over the top-right corner in both cases.
 */
package mg.dot.feufaro.ui

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.StopCircle
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import kotlin.Unit

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

import mg.dot.feufaro.midi.FMediaPlayer

import unnamed.SharedScreenModel

/**
 * Content of the animated player area: the MIDI control panel, or a hint when no piece
 * is loaded, with a stop button pinned to the top-right corner.
 */
class DrawerAnimatedContent(
    private val player: FMediaPlayer?,
    private val expanded: Boolean,
    private val fabWidth: Float,
    private val fabHeight: Float,
    private val fabSpacing: Float,
    private val scrollState: ScrollState,
    private val model: SharedScreenModel,
    private val scope: CoroutineScope,
    private val classId: Int,
) : @Composable (AnimatedVisibilityScope) -> Unit {

    /**
     * Recomposes from the captured fields only, so new values reach the layout only when a new
     * instance is built and passed in.
     */
    @Composable
    override fun invoke(animatedVisibilityScope: AnimatedVisibilityScope) {
        // The 0 branch and the else branch build the same tree, so every classId value currently
        // gives an identical layout.
        when (classId) {
            0 -> {
                // The full-width row stretches the inner Box across the area so that its TopEnd
                // alignment reaches the right edge.
                Row(
                    modifier = Modifier
                        .fillMaxWidth(),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // This Box stacks the panel or hint and the stop button. Its 15 dp top padding
                    // sets the content origin that the stop button's offset is measured from.
                    Box(
                        modifier =
                            Modifier
                                .fillMaxWidth()
                                .padding(
                                    top = 15.dp,
                                ),
                        contentAlignment = Alignment.TopStart,
                    ) {
                        // Uses a null player as the "nothing loaded" state; the panel is composed
                        // only with a non-null player, which the volume callback captures.
                        if (player != null) {
                            // The arguments are positional and must follow the panel's parameter
                            // order. Each callback is wrapped in remember so it keeps the same
                            // identity across recompositions until its keys change. The seek
                            // callback launches model.seekTo in the given scope and returns at
                            // once, and it is rebuilt if the model or the scope changes. The
                            // volume callback is keyed on the player, so a new player instance
                            // gets a fresh lambda bound to it.
                            MidiControlPanel(
                                expanded,
                                fabWidth,
                                fabHeight,
                                fabSpacing,
                                scrollState,
                                remember(model) { model::stopPlayer },
                                remember(
                                    model,
                                    scope,
                                ) { { position -> scope.launch { model.seekTo(position) } } },
                                remember(model) { { tempo -> model.setTempo(tempo) } },
                                remember(player) { { left, right -> player.setVolume(left, right) } },
                                player,
                                model,
                                null,
                            )
                        } else {
                            // Placeholder shown in place of the panel whenever player is null.
                            Text(text = "Sélectionner un morceau")
                        }
                        // Sits at the top-right of the padded content area, then moves 10 dp left
                        // and 30 dp up. With the 15 dp top padding, its top ends 15 dp above the
                        // outer Box's top edge (15 − 30 = −15).
                        Box(
                            modifier =
                                Modifier
                                    .align(alignment = Alignment.TopEnd)
                                    .offset(
                                        x = (-10).dp,
                                        y = (-30).dp,
                                    ),
                            contentAlignment = Alignment.TopStart,
                        ) {
                            // Composed whether or not a player exists, so model.stopPlayer can be
                            // called even while the hint is shown. The remember keeps the click
                            // lambda stable for a given model.
                            MyFAB(
                                remember(model) { { model.stopPlayer() } },
                                icon = Icons.Filled.StopCircle,
                            )
                        }
                    }
                }
            }

            else -> {
                // Same layout as the 0 branch: the row and padded Box give the same anchor for the
                // offset stop button.
                Row(
                    modifier = Modifier
                        .fillMaxWidth(),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Box(
                        modifier =
                            Modifier
                                .fillMaxWidth()
                                .padding(
                                    top = 15.dp,
                                ),
                        contentAlignment = Alignment.TopStart,
                    ) {
                        // A null player again selects the hint text over the control panel.
                        if (player != null) {
                            // The callbacks are remembered with the same keys as in the 0 branch,
                            // so seeking still runs through scope.launch.
                            MidiControlPanel(
                                expanded,
                                fabWidth,
                                fabHeight,
                                fabSpacing,
                                scrollState,
                                remember(model) { model::stopPlayer },
                                remember(
                                    model,
                                    scope,
                                ) { { position -> scope.launch { model.seekTo(position) } } },
                                remember(model) { { tempo -> model.setTempo(tempo) } },
                                remember(player) { { left, right -> player.setVolume(left, right) } },
                                player,
                                model,
                                null,
                            )
                        } else {
                            Text(text = "Sélectionner un morceau")
                        }
                        // The same −10 dp / −30 dp offset puts this stop button at the same spot
                        // as in the 0 branch.
                        Box(
                            modifier =
                                Modifier
                                    .align(alignment = Alignment.TopEnd)
                                    .offset(
                                        x = (-10).dp,
                                        y = (-30).dp,
                                    ),
                            contentAlignment = Alignment.TopStart,
                        ) {
                            MyFAB(
                                remember(model) { { model.stopPlayer() } },
                                icon = Icons.Filled.StopCircle,
                            )
                        }
                    }
                }
            }
        }
    }

}
