/*
 * Moves the volume factor to a target along a smooth curve, reapplying voice states at each step.
 */
package mg.dot.feufaro.midi

import kotlinx.coroutines.delay

/**
 * Ease-in-out fade of currentDynamicFactor over ~300ms, then applyVoiceStates().
 */
suspend fun FMediaPlayer.applyDynamicSmooth(targetFactor: Float) {
    val steps = 30
    val startFactor = currentDynamicFactor
    // 300 / 30 gives 10 ms per step.
    val delayMs = 300L / steps
    for (i in 1..steps) {
        val t = i.toFloat() / steps
        val eased = t * t * (3f - 2f * t)
        currentDynamicFactor = startFactor + (targetFactor - startFactor) * eased
        applyVoiceStates()
        delay(delayMs)
    }
    // Setting the target exactly removes float drift.
    currentDynamicFactor = targetFactor
    applyVoiceStates()
}
