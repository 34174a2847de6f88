/*
 * Turns a list of timed pitches and text markers into MIDI event bytes held in a MidiSequence. The
 * process method walks the pitches in order, reads key changes from the markers, transposes each
 * note and writes note events for up to four voices. The addMetaMessage overloads and
 * addControlChange append events to track 0, and setTempoMeta builds on them. The companion
 * function expandDaCapoAndSegno rewrites pitches and markers so that D.C. and D.S. repeats are
 * written out in full. Across calls, the shared state is the sequence's track bytes, its lastTick
 * and the lastPitch list.
 */
package mg.dot.feufaro.midi

import java.util.regex.Pattern
import mg.dot.feufaro.AndroidFileRepository
import mg.dot.feufaro.solfa.Transpose
import mg.dot.feufaro.viewmodel.MidiMarkers

class MidiWriterKotlin(val fileRepository: AndroidFileRepository, variant: Int = 0) {
    /**
     * Any variant other than 1, including the default 0, gives 60.
     */
    val sequence: MidiSequence = MidiSequence(if (variant == 1) 480 else 60)

    init {
        // The writer starts with one empty track, so track 0 exists for the meta and
        // control-change methods.
        sequence.tracks.add(ArrayList())
    }

    companion object {
        @JvmStatic
        fun expandDaCapoAndSegno(
            pitches: List<MidiPitch>,
            initialMarkers: List<MidiMarkers>
        ): Pair<List<MidiPitch>, List<MidiMarkers>> {
            var currentPitches = pitches
            var currentMarkers = initialMarkers

            val dcPattern = Pattern.compile("D\\.?C\\.?", Pattern.CASE_INSENSITIVE or Pattern.UNICODE_CASE)
            val dsPattern = Pattern.compile("D\\.?S\\.?", Pattern.CASE_INSENSITIVE or Pattern.UNICODE_CASE)
            val endPattern = Pattern.compile("\\b(fine|fin|farany|end)\\b", Pattern.CASE_INSENSITIVE or Pattern.UNICODE_CASE)
            val ticksPerGrid = 480L

            var iterations = 0
            // Each pass unrolls one D.C. or D.S. and strips its text from the marker, so the next
            // pass finds the next one. The loop ends when none is left or after 20 passes.
            while (iterations < 20) {
                // Groups without a grid index sort as grid 0, and the earliest group whose text
                // matches D.C. or D.S. is handled first.
                val dcMarker = currentMarkers.sortedBy { it.gridIndex ?: 0 }.firstOrNull { markerGroup ->
                    markerGroup.marker.any { text ->
                        val trimmed = text.trim()
                        dcPattern.matcher(trimmed).find() || dsPattern.matcher(trimmed).find()
                    }
                } ?: break

                val dcGridIndex = dcMarker.gridIndex ?: 0
                // Marker ticks use 480 per grid, so a D.C. on grid 5 ends at tick 2880, the start
                // of grid 6.
                val dcEndTick = (dcGridIndex + 1) * ticksPerGrid
                val hasDS = dcMarker.marker.any { dsPattern.matcher(it.trim()).find() }

                val updatedMarkers = currentMarkers.map { markerGroup ->
                    if (markerGroup === dcMarker || (markerGroup.gridIndex == dcGridIndex && markerGroup.marker == dcMarker.marker)) {
                        val cleaned = markerGroup.marker.map { markerText ->
                            var text = dcPattern.matcher(markerText).replaceAll("")
                            text = dsPattern.matcher(text).replaceAll("")
                            text
                        }
                        markerGroup.copy(marker = cleaned)
                    } else {
                        markerGroup
                    }
                }

                var segnoTargetGrid = 0
                // For D.S., the jump target is the last group up to one grid past the sign whose
                // text holds "$". For D.C., or when no such group exists, the target stays grid 0.
                if (hasDS) {
                    val candidates = updatedMarkers.filter { markerGroup ->
                        val grid = markerGroup.gridIndex ?: 0
                        grid <= dcGridIndex + 1 && markerGroup.marker.any { it.contains("\$") }
                    }
                    val segnoMarkerGroup = candidates.lastOrNull()
                    segnoTargetGrid = segnoMarkerGroup?.gridIndex ?: 0
                }
                val segnoTick = segnoTargetGrid * ticksPerGrid

                // This takes the first end word in list order between the target and one grid past
                // the sign. With none, the repeat ends at the sign's own grid.
                val fineMarker = updatedMarkers.firstOrNull { markerGroup ->
                    val grid = markerGroup.gridIndex ?: 0
                    if (grid >= segnoTargetGrid && grid <= dcGridIndex + 1) {
                        markerGroup.marker.any { endPattern.matcher(it.trim()).find() }
                    } else false
                }
                val fineGridIndex = fineMarker?.gridIndex ?: dcGridIndex
                val fineTick = fineGridIndex * ticksPerGrid

                // Pitch ticks run at 60 per grid. With the sign on grid 4 and the target on grid
                // 2, the gap is 3 and the copy moves by 180 ticks, so a note at tick 120 is
                // repeated at 300, which is grid 5.
                val measureGap = dcGridIndex - segnoTargetGrid + 1
                val dcShiftTicks = measureGap * 60

                // With end at grid 4 and segno at grid 2, everything after the D.C. moves 3 grids
                // (180 pitch ticks), past the repeated grids 2 to 4.
                val dcShiftGrid = fineGridIndex - segnoTargetGrid + 1

                // Pitch ticks are scaled by 8 to be compared with marker ticks
                val pitchesBeforeDcEnd = currentPitches.filter { it.tick * 8 < dcEndTick }
                // The range is inclusive and runs from the start of the target grid to the start
                // of the end grid.
                val segmentAfterDs = currentPitches.filter { it.tick * 8 in segnoTick..fineTick }
                val shiftedSegmentToDcEnd = segmentAfterDs.map { it.copy(tick = it.tick + dcShiftTicks) }
                // This test is the opposite of the one on pitchesBeforeDcEnd, so every original
                // pitch lands in exactly one of the two lists.
                val restAfterDcEnd = currentPitches.filter { it.tick * 8 >= dcEndTick }
                val shiftedRestAfterDcEnd = restAfterDcEnd.map { it.copy(tick = it.tick + dcShiftGrid * 60) }

                // The lists are joined, not sorted, so the order is: before the sign, then the
                // repeat, then the rest.
                currentPitches = pitchesBeforeDcEnd + shiftedSegmentToDcEnd + shiftedRestAfterDcEnd

                // Markers up to one grid past the sign stay in place, and later ones move by the
                // length of the repeat. Markers inside the repeated span are copied as well,
                // shifted by the gap.
                val markersBeforeDcEnd = updatedMarkers.filter { (it.gridIndex ?: 0) <= dcGridIndex + 1 }
                val markersAfterDs = updatedMarkers.filter { (it.gridIndex ?: 0) in segnoTargetGrid..fineGridIndex }
                    .map { it.copy(gridIndex = (it.gridIndex ?: 0) + measureGap) }
                val markersRestAfterDcEnd = updatedMarkers.filter { (it.gridIndex ?: 0) > dcGridIndex + 1 }
                    .map { it.copy(gridIndex = (it.gridIndex ?: 0) + dcShiftGrid) }

                currentMarkers = markersBeforeDcEnd + markersAfterDs + markersRestAfterDcEnd

                iterations++
            }
            return Pair(currentPitches, currentMarkers)
        }
    }

    fun addControlChange(voice: Int, controller: Int, value: Int, tick: Long) {
        // Voices 1 to 4 map to channels 0 to 3, and any other voice number is clamped into that
        // range.
        val channel = (voice - 1).coerceIn(0, 3)
        val cc = controller.coerceIn(0, 127)
        val ccValue = value.coerceIn(0, 127)

        val targetTrack = if (sequence.tracks.isEmpty()) { ArrayList<Byte>().also { sequence.tracks.add(it) } } else sequence.tracks[0]

        // A tick earlier than the last one gives a delta of 0, yet lastTick is still set to that
        // earlier tick.
        var delta = tick - sequence.lastTick
        if (delta < 0) delta = 0
        sequence.lastTick = tick

        // 0xB0 is the MIDI control-change status, and the low nibble holds the channel.
        MidiSequence.addMidiEvent(targetTrack, delta, 0xB0 or (channel and 0xF), cc, ccValue)
    }

    fun addMetaMessage(metaBytes: ByteArray, type: Int, length: Int) {
        // An empty sequence gets a track seeded with one zero byte.
        if (sequence.tracks.isEmpty()) sequence.tracks.add(mutableListOf(0.toByte()))
        val track = sequence.tracks[0]
        // A delta of 0 means meta events never advance time, and sequence.lastTick is left
        // unchanged. The data is padded with zeros when metaBytes is shorter than length.
        track.addAll(MidiSequence.toVLQList(0))
        track.add(0xFF.toByte())
        track.add(type.toByte())
        track.addAll(MidiSequence.toVLQList(length.toLong()))
        for (i in 0 until length) {
            track.add(if (i in metaBytes.indices) metaBytes[i] else 0)
        }
    }

    fun process(pitch: List<MidiPitch>, tonality: String, markers: List<MidiMarkers>) {
        nextTick.clear()
        // Group 2 holds the key name, so "Do dia G" yields "G".
        val doPattern = Pattern.compile("D(ô|o)?\\s*dia\\s*(C|Db|D|Eb|E|F|Gb|G|Ab|A|Bb|B)", Pattern.CASE_INSENSITIVE or Pattern.UNICODE_CASE)
        val mapNoteAndTick = mutableMapOf<Long, String>()
        for (markersGroup in markers) {
            val gridIndex = markersGroup.gridIndex ?: 0
            // Marker grids become pitch ticks at 60 per grid, and a later match on the same grid
            // overwrites an earlier one.
            val tick = gridIndex * 60L
            for (text in markersGroup.marker) {
                val match = doPattern.toRegex().find(text.trim())
                if (match != null) {
                    mapNoteAndTick[tick] = match.groupValues[2]
                }
            }
        }

        val idx = Transpose.keyToNumber
        var orgTonality = idx.indexOf(tonality)
        // An unknown tonality counts as position 0.
        if (orgTonality < 0) orgTonality = 0

        var currentNote = tonality

        for (p in pitch) {
            val tick = p.tick

            val ticksToRemove = mutableListOf<Long>()
            // Every key change at or before this pitch is applied in tick order, and each writes a
            // key-signature event from Transpose.keyToArmature with a second byte of 0. Each
            // change is then removed, so it is written only once.
            for (k in mapNoteAndTick.keys.filter { it <= tick }.sorted()) {
                currentNote = mapNoteAndTick[k] ?: tonality
                val key = idx.indexOf(currentNote)
                if (key != -1) {
                    val armature = Transpose.keyToArmature[key]
                    val payload = byteArrayOf(armature.toByte(), 0x00)
                    // Key signature meta event
                    addMetaMessage(payload, 0x59, 2)
                }
                ticksToRemove.add(k)
            }
            ticksToRemove.forEach { mapNoteAndTick.remove(it) }

            var posNote = idx.indexOf(currentNote)
            if (posNote < 0) posNote = 0
            // The shift is the difference of positions in Transpose.keyToNumber. For example,
            // position 7 against an original key at 0 adds 7 to every later pitch.
            val transpose = posNote - orgTonality

            val metaType = p.metaType
            // A pitch that carries a meta type is written as a raw meta event. Otherwise a
            // non-empty pitch string must parse as an integer.
            if (metaType > 0) {
                addMetaMessage(p.metaBytes, metaType, p.metaByteSize)
            } else if (p.pitch != "") {
                var pitchNum = p.pitch.toInt()
                pitchNum += transpose
                val voice = p.voiceNumber
                val tickStamp = p.tick.toLong()

                val track = (voice - 1).coerceIn(0, 3)

                // Voices 3 and 4 sound an octave lower.
                if (voice == 3 || voice == 4) {
                    pitchNum -= 12
                }

                // lastPitch is indexed by the voice number itself. The voice's previous pitch is
                // sent with code 80 at the new note's tick, before the new note is sent with code
                // 90.
                if (lastPitch.size > voice && lastPitch[voice] > 0) {
                    sequence.addSequence(track, lastPitch[voice], 80, 100, tickStamp)
                }

                var velocity = 0x64
                // A pitch at or below 0 becomes 0x28 with velocity 0, and it is still stored in
                // lastPitch.
                if (pitchNum <= 0) {
                    velocity = 0
                    pitchNum = 0x28
                }

                sequence.addSequence(track, pitchNum, 90, velocity, tickStamp)

                while (lastPitch.size <= voice) {
                    lastPitch.add(0)
                }
                lastPitch[voice] = pitchNum
            }
        }
    }

    fun setTempoMeta(bpm: Float) {
        val safeBpm = if (bpm < 1f) 1f else bpm
        // At 120 bpm this is 500000 microseconds per quarter note, written as the bytes 0x07 0xA1
        // 0x20.
        val usPerQuarterNote: Int = (60_000_000.0f / safeBpm).toInt()
        val data = byteArrayOf(
            ((usPerQuarterNote shr 16) and 0xFF).toByte(),
            ((usPerQuarterNote shr 8) and 0xFF).toByte(),
            (usPerQuarterNote and 0xFF).toByte()
        )
        // Set tempo meta event
        addMetaMessage(data, 0x51, 3)
    }

    fun addMetaMessage(type: Int, lgt: Int, text: String) {
        // Text is encoded as UTF-8, so lgt counts bytes rather than characters, and longer text is
        // cut to lgt bytes.
        val bytes = text.toByteArray(java.nio.charset.StandardCharsets.UTF_8)
        if (sequence.tracks.isEmpty()) sequence.tracks.add(mutableListOf(0.toByte()))
        val track = sequence.tracks[0]
        track.add(0.toByte())
        track.add(0xFF.toByte())
        track.add(type.toByte())
        track.addAll(MidiSequence.toVLQList(lgt.toLong()))
        track.addAll(bytes.toList().take(lgt))
    }

    val nextTick = mutableListOf<Int>()
    /**
     * This list is never cleared, so the last pitch of each voice carries over from one process
     * call to the next.
     */
    val lastPitch = mutableListOf<Int>()
}
