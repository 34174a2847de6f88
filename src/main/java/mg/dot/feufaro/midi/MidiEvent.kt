/*
 * Holds one MIDI event at an absolute tick; channel events get metaType -1 and an empty metaData
 * array.
 */
package mg.dot.feufaro.midi

data class MidiEvent(
    val tickAbsolute: Long,
    val type: Int,
    val channel: Int,
    val data1: Int,
    val data2: Int,
    val metaType: Int,
    val metaData: ByteArray
) {
    // Channel event without meta payload
    constructor(type: Int, channel: Int, data1: Int, data2: Int, tickAbsolute: Long) :
        this(tickAbsolute, type, channel, data1, data2, -1, ByteArray(0))
}
