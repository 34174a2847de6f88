package mg.dot.feufaro.midi

import kotlinx.coroutines.delay

/**
 * Ease-in-out ramp of currentDynamicFactor from fromFactor to toFactor in 40 steps over durationMs.
 */
suspend fun FMediaPlayer.applyCrescendo(durationMs: Long, fromFactor: Float, toFactor: Float) {
    val steps = 40
    // Steps never get shorter than 10 ms, so a 200 ms request runs 40 × 10 = 400 ms.
    val stepDelay = (durationMs / steps).coerceAtLeast(10L)
    for (i in 1..steps) {
        val t = i.toFloat() / steps
        val eased = t * t * (3f - 2f * t)
        currentDynamicFactor = fromFactor + (toFactor - fromFactor) * eased
        applyVoiceStates()
        delay(stepDelay)
    }
    // Sets the exact end value so float rounding cannot leave a drift.
    currentDynamicFactor = toFactor
    applyVoiceStates()
}
