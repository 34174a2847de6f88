/*
 * Builds a Standard MIDI File in memory: addSequence appends delta-timed channel events to
 * tracks[0], and write serializes a header chunk plus one chunk per track into out. Events must be
 * added in tick order, since each delta is measured from lastTick. tracks needs a first list
 * before any event is added.
 */
package mg.dot.feufaro.midi

class MidiSequence(val resolution: Int) {
    companion object {
        fun addMidiEvent(
            data: MutableList<Byte>,
            tick: Long,
            first: Int,
            midiNote: Int,
            velocity: Int?
        ) {
            // A null velocity leaves a two-byte message, as a program change needs.
            data.addAll(toVLQList(tick))
            data.add(first.toByte())
            data.add(midiNote.toByte())
            velocity?.let { data.add(it.toByte()) }
        }

        // Variable-length quantity: 7 bits per byte, most significant group first
        fun toVLQList(ticks: Long): ArrayList<Byte> {
            var buffer = ticks
            val byteList = arrayListOf<Byte>()

            // Example: 200 gives 0x48 first; then 200 shr 7 is 1, which is prefixed with the
            // continue bit as 0x81, giving [0x81, 0x48].
            byteList.add((buffer and 0x7F).toByte())
            while (buffer > 0x7F) {
                buffer = buffer shr 7
                byteList.add(0, (((buffer and 0x7F) or 0x80).toByte()))
            }
            return byteList
        }

        private fun ArrayList<Byte>.write16Bit(value: Int) {
            add(((value shr 8) and 0xFF).toByte())
            add((value and 0xFF).toByte())
        }

        private fun ArrayList<Byte>.write32Bit(value: Int) {
            add(((value shr 24) and 0xFF).toByte())
            add(((value shr 16) and 0xFF).toByte())
            add(((value shr 8) and 0xFF).toByte())
            add((value and 0xFF).toByte())
        }
    }

    var lastTick = 0L
    val tracks = arrayListOf<MutableList<Byte>>()
    val out = arrayListOf<Byte>()

    fun addSequence(channel: Int, note: Int, event: Int, velocity: Int, tick: Long) {
        val noteTrack = tracks[0]
        // Event 192 writes a program change that uses note as the program number. Event 80 writes
        // a note off with velocity 0, and any other value writes a note on.
        if (event == 192) {
            val dTick = tick - lastTick
            lastTick = tick
            addMidiEvent(noteTrack, dTick, 0xC0 or (channel and 0xF), note, null)
            return
        }
        val dTick = tick - lastTick
        lastTick = tick
        val first = 0x80.takeIf { event == 80 } ?: 0x90
        addMidiEvent(noteTrack, dTick, first or channel, note, if (event == 80) 0 else velocity)
    }

    fun write() {
        val size = tracks.size

        // out is never cleared, so a second call appends the whole file again.
        out.addAll(ArrayList("MThd".map { it.code.toByte() }))
        out.write32Bit(6)
        out.write16Bit(1)
        out.write16Bit(size)
        out.write16Bit(resolution)

        for (track in tracks) {
            val trackLegend = ArrayList("MTrk".map { it.code.toByte() })
            val endTrack = listOf<Byte>(0x00, 0xFF.toByte(), 0x2F, 0x00)
            out.addAll(trackLegend)
            // The chunk length also counts the four end-of-track bytes that are added after the
            // track data.
            out.write32Bit(endTrack.size + track.size)
            out.addAll(track)
            out.addAll(endTrack)
        }
    }
}
