/*
 * Polls the shared model's media player every 100 ms, copying its tick position and sequence
 * length, converted with ticksToMs, into the shared position and duration states.
 */
package mg.dot.feufaro.ui

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay
import unnamed.SharedScreenModel

internal suspend fun pollPlaybackPosition(sharedScreenModel: SharedScreenModel, isPlay: MutableState<Boolean>, isPos: MutableState<Boolean>) {

    // This is checked only once on entry; after that the loop runs until the calling coroutine is
    // cancelled at delay.
    if (isPlay.value && !isPos.value) {

        while (true) {
            val player = sharedScreenModel.get_mediaPlayer()
            if (player != null && sharedScreenModel._isPlay.value) {
                val tick = player.currentTickPos
                val pos = player.ticksToMs(tick).toFloat()
                // With no sequence loaded, the duration is 0 and the update below is skipped;
                // writing only changed values avoids redundant state writes.
                val dur = player.sequence?.let { player.ticksToMs(it.totalTicks).toFloat() } ?: 0f
                if (pos >= 0f) sharedScreenModel._currentPos.value = pos
                if (dur > 0f && dur != sharedScreenModel._duration.value) sharedScreenModel._duration.value =
                    dur
            }
            delay(100)
        }
    }

}
