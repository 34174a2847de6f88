/*
 * Reads a Standard MIDI File from disk into an FMediaPlayer.MidiSequence of note, controller,
 * program and meta events. The header supplies the track count and the tick resolution. Each MTrk
 * chunk is then loaded whole into a byte array and walked by local readers that share one
 * position. Delta times add up into absolute ticks within each track, and at the end all events
 * are sorted by tick so the tracks interleave. The file is closed in finally, even when a require
 * fails.
 */
package mg.dot.feufaro.midi

import java.io.File
import java.io.RandomAccessFile

object MidiParser {

    fun parse(file: File): FMediaPlayer.MidiSequence {
        val raf = RandomAccessFile(file, "r")
        val events = ArrayList<MidiEvent>()

        try {
            val chunkId = ByteArray(4).also { raf.readFully(it) }
            require(String(chunkId) == "MThd") { "Not a MIDI file" }
            raf.readInt() // header length
            raf.readShort() // format type, ignored
            // Masking treats the count as unsigned, so 0x8000 reads as 32768 rather than a
            // negative number.
            val numTracks = raf.readShort().toInt() and 0xFFFF
            // In SMF timing, the top bit flags SMPTE time, so masking keeps only the low 15 bits
            // as the resolution.
            val resolution = raf.readShort().toInt() and 0x7FFF // ticks per beat (PPQ)

            for (trackIndex in 0 until numTracks) {
                val trackId = ByteArray(4).also { raf.readFully(it) }
                // A chunk that is not MTrk stops parsing of all remaining tracks, but the events
                // read so far are kept.
                if (String(trackId) != "MTrk") break

                val trackLen = raf.readInt()
                // Bounding the length by the bytes left in the file stops a corrupt length from
                // allocating a negative or oversized array.
                require(trackLen >= 0 && trackLen <= raf.length() - raf.filePointer) { "Invalid MIDI track length" }
                val data = ByteArray(trackLen).also { raf.readFully(it) }
                val pos = intArrayOf(0) // read position shared with the local readers

                fun readByte(): Int {
                    require(pos[0] < trackLen) { "Truncated MIDI track" }
                    return data[pos[0]++].toInt() and 0xFF
                }

                fun readVarLen(): Long {
                    var value = 0L
                    var b: Int
                    // Each byte adds 7 bits, and a set high bit means more bytes follow; for
                    // example, 0x81 0x00 gives 1 shl 7 = 128.
                    do { b = readByte(); value = value shl 7 or (b and 0x7F).toLong() } while (b and 0x80 != 0)
                    return value
                }

                fun readDataLength(): Int {
                    val len = readVarLen()
                    // Checking against the bytes left in this track keeps the meta copy and the
                    // SysEx skip inside data.
                    require(len >= 0 && len <= (trackLen - pos[0]).toLong()) { "Invalid MIDI event length" }
                    return len.toInt()
                }

                var tick = 0L
                var runningStatus = 0

                while (pos[0] < trackLen) {
                    tick += readVarLen()
                    var status = readByte()

                    // A data byte in status position means running status, so step back to reread
                    // it as data under the last channel status. Statuses 0xF0 and above never
                    // become running status.
                    if (status and 0x80 == 0) { pos[0]--; status = runningStatus }
                    else if (status and 0xF0 != 0xF0) runningStatus = status

                    val type = status and 0xF0
                    val channel = status and 0x0F

                    when {
                        status == 0xFF -> { // meta event
                            val metaType = readByte()
                            val len = readDataLength()
                            val metaData = ByteArray(len) { data[pos[0]++] }
                            if (metaType == 0x51 && len == 3) {
                                events.add(MidiEvent(tick, 0xFF, 0, 0, 0, 0x51, metaData))
                            } else {
                                events.add(MidiEvent(tick, 0xFF, 0, 0, 0, metaType, metaData))
                            }
                        }
                        status == 0xF0 || status == 0xF7 -> {
                            val len = readDataLength()
                            // SysEx payloads are skipped and produce no event.
                            repeat(len) { pos[0]++ }
                        }
                        type == 0x80 -> { val n = readByte(); val v = readByte(); events.add(MidiEvent(0x80, channel, n, v, tick)) }
                        // Note-on with velocity 0 is stored as a note-off, which MIDI treats the
                        // same.
                        type == 0x90 -> { val n = readByte(); val v = readByte(); events.add(MidiEvent(if (v == 0) 0x80 else 0x90, channel, n, v, tick)) }
                        // Aftertouch, channel pressure and pitch bend bytes are still consumed so
                        // the position stays aligned.
                        type == 0xA0 -> { readByte(); readByte() }
                        type == 0xD0 -> readByte()
                        type == 0xB0 -> { val c = readByte(); val v = readByte(); events.add(MidiEvent(0xB0, channel, c, v, tick)) }
                        type == 0xC0 -> { val p = readByte(); events.add(MidiEvent(0xC0, channel, p, 0, tick)) }
                        type == 0xE0 -> { readByte(); readByte() }
                    }
                }
            }

            // sortBy is stable, so events on the same tick keep track order and then in-track
            // order.
            events.sortBy { it.tickAbsolute }
            // The length is the largest tick, or 0 when no events were parsed.
            return FMediaPlayer.MidiSequence(resolution, events, events.maxOfOrNull { it.tickAbsolute } ?: 0L)
        } finally {
            raf.close()
        }
    }
}
