/*
 * Every 16 ms, estimates the playback tick from the last played event's time and the tempo, and
 * sends its grid frame to the screen model only when the frame changes; it does nothing while
 * stopped or holding.
 */
package mg.dot.feufaro.midi

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

import unnamed.SharedScreenModel

internal suspend fun CoroutineScope.syncLoop(
    player: FMediaPlayer,
    sharedScreenModel: SharedScreenModel,
) {
    var lastActive = -1
    while (isActive) {
        if (player.isRunning && !player.isHolding) {
            // Ticks écoulés depuis le dernier événement joué
            val live = ((System.nanoTime() - player.lastEventNano) / (player.usPerTick * 1000)).toLong()
            // A negative estimate is clamped to zero, so the tick never falls below
            // currentTickPos.
            val tick = player.currentTickPos + if (live < 0) 0L else live
            val currentFrame = (tick / player.resolution).toInt()
            if (currentFrame != lastActive) {
                lastActive = currentFrame
                sharedScreenModel.updateActiveIndexByIndex(currentFrame)
            }
        }
        delay(16L)
    }
}
