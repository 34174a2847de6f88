/*
 * Renders one icon button of two kinds, picked by the public constructor used. classId 0 wraps a
 * TUODetailDialogAction on the given callback and state, and classId 1 wraps a
 * MidiControlPanelToggle on the media player. Each constructor stores its callable or player in
 * target and the state in extra, and invoke casts them back.
 */
package mg.dot.feufaro

import androidx.compose.foundation.layout.size
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import mg.dot.feufaro.midi.FMediaPlayer
import mg.dot.feufaro.ui.DrawerUIIconContent
import mg.dot.feufaro.ui.MidiControlPanelToggle

class TUODetailDialogIconButtons private constructor(
    private val classId: Int,
    private val index: Int,
    private val target: Any,
    private val extra: Any
) {
    constructor(index: Int, state: MutableState<Any?>, onClick: (Any?) -> Unit) : this(
        0,
        index,
        onClick,
        state
    )

    constructor(player: FMediaPlayer, index: Int, state: MutableState<Any?>) : this(
        1,
        index,
        player,
        state
    )

    @Composable
    operator fun invoke() {
        when (classId) {
            0 -> {
                val onClick = target as (Any?) -> Unit
                val state = extra as MutableState<Any?>
                IconButton(
                    onClick = remember(index, onClick) {
                        TUODetailDialogAction(
                            index, 0, onClick, state
                        )
                    }, modifier = Modifier.size(22.dp), content = iconButtonIcon
                )
            }

            1 -> {
                val player = target as FMediaPlayer
                val state = extra as MutableState<Any?>
                // This handler is likewise keyed on player and index only, while
                // DrawerUIIconContent is called again on every recomposition.
                IconButton(onClick = remember(player, index) {
                    MidiControlPanelToggle(
                        player, index, state
                    )
                }, content = DrawerUIIconContent(3, state))
            }
        }
    }
}
