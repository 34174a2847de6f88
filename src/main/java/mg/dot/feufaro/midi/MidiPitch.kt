/*
 * Models one event of a MIDI voice: either a note, whose pitch is a MIDI note number kept as text
 * and whose duration is in ticks, or a meta event carrying raw bytes. The companion fields are
 * shared by every instance: key is the key that notes are written in, nextTick is the next free
 * tick per voice slot, and curVoiceNumber is the voice that setNote assigns. setMeta and setNote
 * fill in an instance after construction, and copy moves it to another tick.
 */
package mg.dot.feufaro.midi

import mg.dot.feufaro.solfa.Transpose

class MidiPitch(
    var voiceNumber: Int,
    var pitch: String = "",
    val alter: String = "",
    var duration: Int = 0,
    var markers: List<String> = emptyList(),
    var tick: Int = 0,
    var metaBytes: ByteArray = byteArrayOf(),
    var metaByteSize: Int = 0,
    var metaType: Int = -1,
) {
    companion object {
        var curVoiceNumber = 0
        val nextTick = ArrayList<Int>()
        var key = "C"
    }

    /**
     * Order of events on the same tick: meta events (0) come before notes (1).
     */
    val position: Int get() = if (metaType > 0) 0 else 1

    /**
     * A meta event has no velocity (0); a note is written with 0x64.
     */
    val velocity: Int get() = if (metaType > 0) 0 else 0x64

    /**
     * The copy shares the same metaBytes array and markers list with the original rather than
     * duplicating them.
     */
    fun copy(tick: Int = this.tick): MidiPitch = MidiPitch(
        voiceNumber,
        pitch,
        alter,
        duration,
        markers,
        tick,
        metaBytes,
        metaByteSize,
        metaType,
    )

    fun setMeta(metaType: Int, tick: Int, metaByteSize: Int, vararg bytes: Int) {
        // The array is exactly metaByteSize long: missing bytes become 0, extra ones are dropped
        // and each value is cut to its low byte, so setMeta(t, k, 3, 1, 300) stores [1, 44, 0].
        this.metaBytes = ByteArray(metaByteSize) {
            (bytes.getOrElse(it) { 0 } and 0xFF).toByte()
        }
        this.tick = tick
        this.metaByteSize = metaByteSize
        this.metaType = metaType
    }

    fun setNote(duration: Int, note: String) {
        // The note is moved from key to C before parsing. Pitch is the note name's index, plus 12
        // times the octave sign's index, plus 12, so indexes 0 and 4 give 60.
        val onC = Transpose.transpose(note, key, "C", 0)
        val regexNote = Transpose.REGEX_ONE_NOTE.find(onC)
        val octave = Transpose.octaveSigns.indexOf(regexNote?.groupValues?.get(2))
        this.pitch = (Transpose.noteToNumber.indexOf(regexNote?.groupValues?.get(1))
                + octave * 12 + 12).toString()
        this.duration = duration
        // The tick slot is read and advanced using the voiceNumber given at construction, and
        // nextTick must already have an element at that index, because the write throws otherwise.
        // Only after this is voiceNumber replaced by curVoiceNumber.
        tick = nextTick.getOrNull(voiceNumber) ?: 0
        nextTick[voiceNumber] = tick + duration
        this.voiceNumber = curVoiceNumber
        this.metaType = -1
    }

    override fun hashCode(): Int {
        var result = voiceNumber
        result = 31 * result + 0
        result = 31 * result + pitch.hashCode()
        result = 31 * result + alter.hashCode()
        result = 31 * result + duration
        result = 31 * result + markers.hashCode()
        result = 31 * result + tick
        result = 31 * result + metaBytes.contentHashCode()
        result = 31 * result + metaByteSize
        result = 31 * result + metaType
        return result
    }

    override fun toString(): String {
        return "MidiPitch(" +
                "voiceNumber=$voiceNumber, " +
                "octave=0, " +
                "pitch=$pitch, " +
                "alter=$alter, " +
                "duration=" + "$duration, " +
                "markers=$markers, " +
                "tick=$tick, " +
                "metaBytes=${metaBytes.contentToString()}, " +
                "metaByteSize=$metaByteSize, " +
                "metaType=$metaType)"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is MidiPitch) return false

        if (voiceNumber != other.voiceNumber) return false
        if (tick != other.tick) return false
        if (metaByteSize != other.metaByteSize) return false
        if (pitch != other.pitch) return false
        if (alter != other.alter) return false
        if (duration != other.duration) return false
        if (markers != other.markers) return false
        if (!metaBytes.contentEquals(other.metaBytes)) return false
        if (metaType != other.metaType) return false

        return true
    }
}
