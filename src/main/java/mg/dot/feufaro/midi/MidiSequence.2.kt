package mg.dot.feufaro.midi

/**
 * resolution is ticks per beat; totalTicks is the tick of the latest event.
 */
data class MidiSequence(
    val resolution: Int,
    val events: ArrayList<MidiEvent>,
    val totalTicks: Long
)
