/*
 * Renders a solfa score into a MIDI file that plays every stanza one after another. For each
 * stanza, copies of the melody are joined with that stanza's lyric entries, expanded for repeats
 * and shifted along one shared timeline, and the markers are shifted the same way. After
 * solfa.pitches is reset and the lyrics of the stanza in view are reattached, the markers are
 * parsed into maps keyed by MIDI tick for dynamics, tempo, key, hairpins, fermatas and text. A
 * single pass over the pitches, grouped by tick, then writes program, volume, sustain, expression,
 * tempo, key, text and note events to a MidiWriterKotlin, which is saved to outputPath.
 */
package mg.dot.feufaro.solfa

import mg.dot.feufaro.midi.Dynamic
import mg.dot.feufaro.midi.MidiPitch
import mg.dot.feufaro.midi.MidiWriterKotlin
import mg.dot.feufaro.midi.save
import mg.dot.feufaro.viewmodel.MidiMarkers

/**
 * transpI shifts the starting song key through Transpose.transposeKey. bpm is used only when
 * solfa.meta has no parseable "p" entry.
 */
suspend fun generateMidiFile(
    solfa: Solfa,
    transpI : Int,
    bpm: Float,
    outputPath: String
) {
    val sharedScreenModel = solfa.sharedScreenModel
    // A stanza count of zero or less still renders one stanza.
    val nbStanzas         = sharedScreenModel.nbStanzas.value.takeIf { it > 0 } ?: 1
    val tuoList = sharedScreenModel.tuoList.value

    val globalPitches: MutableList<MidiPitch> = solfa.pitches
    // These copies keep only non-lyric entries (metaType 5 is lyrics), so each stanza can add its
    // own lyrics to a fresh copy of the melody.
    val chantOnlyPitches = globalPitches.filterNot { it.metaType == 5 }.map { it.copy() }.toMutableList()
    val savedMarkers     = sharedScreenModel.midiMarkersList.value



    val allPitchesFinalList = mutableListOf<MidiPitch>()
    val allMarkersFinalList = mutableListOf<MidiMarkers>()
    // Pitch ticks use 60 per grid cell, so starting at 60 puts the first stanza at cell 1. Both
    // counters advance by the same cell count, which keeps currentTick equal to currentGridOffset
    // * 60.
    var currentTick         = 60L
    var currentGridOffset   = (currentTick / 60).toInt()
    val midiWriter = MidiWriterKotlin(solfa.fileRepository, 1)


    for (stanzaIndex in 1..nbStanzas) {
        solfa.attachLyricsToPitches(tuoList, currentStanza = stanzaIndex)

        // Only the lyric entries found in solfa.pitches after this stanza's lyrics are attached
        // are copied here.
        val stanzaLyrics = globalPitches.filter { it.metaType == 5 }.map { it.copy() }.toMutableList()

        val stanzaPitches = (chantOnlyPitches.map { it.copy() } + stanzaLyrics)

        val (expandedPitches, expandedMarkers) = MidiWriterKotlin.expandDaCapoAndSegno(stanzaPitches,savedMarkers)

        // local tick décalé pour concatenation
        for (p in expandedPitches) {
            val copy = p.copy()
            copy.tick += currentTick.toInt()
            // metaBytes is copied as well, so that later stanzas cannot share one array.
            copy.metaBytes = copy.metaBytes.copyOf()
            allPitchesFinalList.add(copy)
        }
        for (mk in expandedMarkers) {
            allMarkersFinalList.add(mk.copy(timestamp = mk.timestamp + currentTick,
                gridIndex = (mk.gridIndex ?: 0) +currentGridOffset
            ))
        }


        // This is the grid cell of the last sounding note (non-meta with a pitch), used to place
        // the next stanza right after it.
        val lastPitchTick = expandedPitches
            .filter { it.metaType <= 0 && it.pitch.length > 0 }
            .maxOfOrNull { it.tick / 60 }
        val lastMarkerOffset = expandedMarkers.maxOfOrNull { it.gridIndex ?: 0 }
        val lastPitchetOffset = expandedPitches.maxOfOrNull { it.tick / 60 }
        // The span covers the furthest marker, pitch or tuoList column, plus one cell.
        val maxGridPos = maxOf(lastMarkerOffset ?: 0, maxOf(lastPitchetOffset ?: 0, tuoList.size-1)) + 1   //tuoList.size == nb colonne

        val stanzaStartGridOffset = currentGridOffset
        if (stanzaIndex < nbStanzas && lastPitchTick != null) {
            val pitchesPerStanza = sharedScreenModel.measureInt.value.takeIf { it > 0 } ?: 4
            val baseOffset = if (pitchesPerStanza == 3 || pitchesPerStanza == 6 || pitchesPerStanza == 9 || pitchesPerStanza == 12) {
                3
            } else {
                4
            }
            // For example, with measureInt 4 and the last sounding note at cell 31, the next
            // stanza starts 35 cells later, so currentTick grows by 2100.
            currentTick += (baseOffset + lastPitchTick) * 60L
            currentGridOffset = stanzaStartGridOffset + baseOffset + lastPitchTick
        } else {
            // The last stanza, or a stanza without any sounding note, advances by the full span
            // instead.
            currentTick += (maxGridPos * 60).toLong()
            currentGridOffset += maxGridPos
        }
    }




    // This restores solfa.pitches to the melody alone, then reattaches the lyrics of the stanza in
    // view, which undoes the per-stanza attachments above.
    globalPitches.clear()
    globalPitches.addAll(chantOnlyPitches)

    val initialstanza     = sharedScreenModel.stanza.value.takeIf { it > 0 } ?: 1
    solfa.attachLyricsToPitches(tuoList, initialstanza)


    // Within the same tick, meta entries sort ahead of notes.
    val finalPitches = allPitchesFinalList.sortedWith(compareBy(
        { it.tick },
        { if (it.metaType > 0) 0 else 1 }
    ))


    // --- INSTRUMENTS ET VOLUMES ---
    val instrumentNumbers = mapOf(
        1 to solfa.prefs.getInt("instrument1", 0),
        2 to solfa.prefs.getInt("instrument2", 0),
        3 to solfa.prefs.getInt("instrument3", 0),
        4 to solfa.prefs.getInt("instrument4", 0)
    )
    val rawVolStr = solfa.prefs.getString("voices_volumes", "127,127,127,127")
    val rawVolumes = rawVolStr.split(",")
    // Each field is parsed as a float, truncated and clamped to 0..127. A missing or unparseable
    // field gives 127, so "100.7,x" yields 100, 127, 127, 127.
    val baseVolumes = mapOf(
        1 to (rawVolumes.getOrNull(0)?.toFloatOrNull()?.toInt()?.coerceIn(0, 127) ?: 127),
        2 to (rawVolumes.getOrNull(1)?.toFloatOrNull()?.toInt()?.coerceIn(0, 127) ?: 127),
        3 to (rawVolumes.getOrNull(2)?.toFloatOrNull()?.toInt()?.coerceIn(0, 127) ?: 127),
        4 to (rawVolumes.getOrNull(3)?.toFloatOrNull()?.toInt()?.coerceIn(0, 127) ?: 127)
    )

    //   Get song key from shared ViewModel
    val songKeyRaw = sharedScreenModel.songKey.value
    val songKey = Transpose.transposeKey(transpI, songKeyRaw)
    val tempoFromMeta = solfa.meta["p"]?.toFloatOrNull() ?: bpm

    midiWriter.nextTick.clear()
    midiWriter.setTempoMeta(tempoFromMeta)

    // Voices 1 to 4 map to channels 0 to 3, each getting its chosen program at tick 0.
    for ((voice, instr) in instrumentNumbers) {
        val channel = (voice - 1).coerceIn(0, 3)
        val program = instr.coerceIn(0, 127)
        // 192 = program change
        midiWriter.sequence.addSequence(channel, program, 192, 0, 0L)
    }
    for ((voice, vol) in baseVolumes) {
        // Controller 7 sets channel volume.
        midiWriter.addControlChange(voice, controller = 7, value = vol, tick = 0L)
    }



    val baseVelocityByTick = mutableMapOf<Long, Int>()
    val daCapoAtBeat = mutableSetOf<Long>()
    val keySignatures = mutableMapOf<Long, String>()
    val pcMap = mutableMapOf<Long, MutableList<String>>()
    val tempoByTick = mutableMapOf<Long, Float>()
    val crescMap = mutableMapOf<Long, Pair<String, Long>>()

    val regexKey = Regex("""D(ô|o)?\s*dia\s*(C|Db|D|Eb|E|F|Gb|G|Ab|A|Bb|B)""", RegexOption.IGNORE_CASE)
    val regexTempo    = Regex("""^(?:♩|P)\s*[:=]\s*(\d+)""", RegexOption.IGNORE_CASE)


    var crescStartTick: Long? = null
    var crescType: String? = null
    for (m in allMarkersFinalList) {
        val markerOffset = (m.gridIndex ?: 0).toLong()
        // A marker's grid cell becomes 480 MIDI ticks per cell, which matches p.tick * 8 for
        // pitches (60 * 8).
        val markerTick = markerOffset * 480L
        for (rawEvt in m.marker) {
            val evt = rawEvt.trim()
            val markerLower = evt.trim().lowercase()
            // Dynamics are matched against Dynamic labels after trimming and lowercasing. A value
            // of -1 means no match.
            val detectedVel = Dynamic.entries.firstOrNull { it.label == markerLower }?.velocity ?: -1
            val tempointMatch = regexTempo.find(evt)
            val keyMatch = regexKey.find(evt)

            if (detectedVel != -1) baseVelocityByTick[markerTick] = detectedVel
            if (tempointMatch != null) tempointMatch.groupValues[1].toFloatOrNull()?.let { tempoByTick[markerTick] = it }
            // Ticks holding the escaped symbol are treated as fermatas in the output pass.
            if (rawEvt.contains("\uD834\uDD10")) daCapoAtBeat.add(markerTick)
            if (keyMatch != null) keySignatures[markerTick] = keyMatch.groupValues[2]

            val isCyIcon = evt == "<"
            val isDyIcon = evt== ">"
            val isCress  = isCyIcon || evt.lowercase().startsWith("cres")
            val isDecr   = isDyIcon || evt.lowercase().startsWith("decresc")

            // A "<"/"cres" or ">"/"decresc" mark opens a hairpin. If one is already open, that one
            // is closed 960 ticks (two cells) after its start. A later "=" closes the open hairpin
            // at its own tick.
            when {
                isCress || isDecr -> {
                    if (crescStartTick != null && crescType != null) {
                        val endTick = crescStartTick + 960L
                        crescMap[crescStartTick] = Pair(crescType, endTick)
                    }
                    crescStartTick = markerTick
                    crescType = if (isCress) "<" else ">"
                }
                evt == "=" && crescStartTick != null && crescType != null -> {
                    val endTick = markerTick
                    crescMap[crescStartTick] = Pair(crescType, endTick)
                    crescStartTick = null
                    crescType = null
                }
            }
            // Anything not recognised above is kept untrimmed as free text and written later as
            // meta type 6.
            if (!isCress && !isDecr &&
                evt != "<" && evt != ">" && evt != "=" &&
                !evt.contains("\uD834\uDD10") &&
                detectedVel == -1 &&
                tempointMatch == null &&
                keyMatch == null) {
                pcMap.getOrPut(markerTick) { mutableListOf() }.add(rawEvt)
            }
        }
    }
    // A hairpin still open after the last marker gets the default two-cell length.
    if (crescStartTick != null && crescType != null) {
        val endTick = crescStartTick + 960L
        crescMap[crescStartTick] = Pair(crescType, endTick)
    }


    var currentVelocity = Dynamic.MF.velocity
    // An unknown starting key counts as index 0.
    val baseIndex = Transpose.keyToNumber.indexOf(songKey).coerceAtLeast(0)
    val triggeredCresc = mutableSetOf<Long>()
    var expressionLevel = 64  // starting expression level
    val pendingOffs = mutableListOf<Pair<Long, Int>>()
    val currentCrescElements = mutableSetOf<Long>()
    val tickToPitches = mutableMapOf<Long, MutableList<MidiPitch>>()
    var currentSongKey = songKey

    // grid ticks scaled to MIDI ticks
    // Da Capo / Segno were already expanded per stanza
    for (p in finalPitches) {
        // Pitches are grouped by MIDI tick, so each group is one chord and the sorted map visits
        // ticks in order.
        tickToPitches.getOrPut(p.tick * 8L) { mutableListOf() }.add(p)
    }
    // safeTick shifts all output. It starts one cell in and grows by 1440 after each fermata tick,
    // so every later event moves back by that much.
    var safeTick = 480L
    for ((tick, chordPitches) in tickToPitches.toSortedMap()) {
        // Sustain releases that are due by this output tick are written before anything else at
        // this tick.
        val offMillis = safeTick + tick
        val it = pendingOffs.iterator()
        while (it.hasNext()) {
            val (tOff, voice) = it.next()
            if (tOff <= offMillis) {
                midiWriter.addControlChange(voice, 64, 0, tOff)
                it.remove()
            }
        }
        val offTickX = tick + safeTick
        // hold the sustain pedal on a fermata, released later
        if (tick in daCapoAtBeat && tick !in triggeredCresc) {
            triggeredCresc.add(tick)
            val onMillis = offMillis + 1440L
            for (voice in 1..4) {
                midiWriter.addControlChange(voice, controller = 64, value = 127, tick = offMillis)
                pendingOffs.add(onMillis to voice)
            }
        }
        // A dynamic applies only when its tick equals a pitch tick, and it then persists for later
        // notes.
        baseVelocityByTick[tick]?.let {
            currentVelocity = it
        }
        // Each hairpin that has ended by this tick shifts the persistent expressionLevel once by
        // 20, so 64 becomes 84 after a "<", clamped to 0..127.
        for ((markTick, data) in crescMap) {
            val (type, endTick) = data
            if (tick >= endTick && markTick !in currentCrescElements) {
                val newLevel = when (type) {
                    "<"  -> expressionLevel +20
                    ">"  -> expressionLevel -20
                    else -> expressionLevel
                }
                expressionLevel = newLevel.coerceIn(0, 127)
                currentCrescElements.add(markTick)
            }
        }
        // Only the first hairpin covering this tick drives controller 11 (expression).
        val activeCresc = crescMap.entries.firstOrNull { (startTick, data) -> tick >= startTick && tick < data.second }
        if (activeCresc != null) {
            val startTick = activeCresc.key
            val (type, endTick) = activeCresc.value
            if (endTick > startTick) {
                // For example, with start 4800, end 5760 and tick 5280, progress is 0.5, so a "<"
                // from level 64 sends 69.
                val progress = (tick - startTick).toDouble() / (endTick - startTick)
                val value = when (type) {
                    "<" -> (expressionLevel + progress * 10).toInt().coerceIn(0, 127)
                    ">" -> (expressionLevel - progress * 10).toInt().coerceIn(0, 127)
                    else -> expressionLevel
                }
                for (voice in 1..4) midiWriter.addControlChange(voice, 11, value, offTickX)
            }
        }
        // Tempo, key and text entries are applied once, when the pass first reaches or passes
        // their tick, and then removed. An entry on a tick with no pitch waits for the next pitch
        // tick.
        for (startTick in tempoByTick.keys.filter { it <= tick }.sorted()) {
            midiWriter.setTempoMeta(tempoByTick[startTick] ?: tempoFromMeta)
            tempoByTick.remove(startTick)
        }
        for (startTick in keySignatures.keys.filter { it <= tick }.sorted()) {
            currentSongKey = keySignatures[startTick] ?: songKey
            val index = Transpose.keyToNumber.indexOf(currentSongKey)
            if (index != -1) {
                val sf = Transpose.keyToArmature[index]
                // This writes a key signature meta event (0x59), using the keyToArmature value as
                // the first data byte and 0 as the second.
                midiWriter.addMetaMessage(byteArrayOf(sf.toByte(), 0), 0x59, 2)
            }
            keySignatures.remove(startTick)
        }
        for (markerTick in pcMap.keys.filter { it <= tick }.sorted()) {
            val texts = pcMap[markerTick]
            if (texts != null) {
                for (text in texts) {
                    val bytes = text.toByteArray(Charsets.UTF_8)
                    midiWriter.addMetaMessage(bytes, 6, bytes.size)
                }
            }
            pcMap.remove(markerTick)
        }

        // The shift is the distance in keyToNumber between the current key and the starting key.
        // It follows key markers, so indexes 5 and 3 add 2 to every pitch value.
        val songKeyIndex = Transpose.keyToNumber.indexOf(currentSongKey).let { if (it < 0) 0 else it }
        var semitoneShift = songKeyIndex - baseIndex
        for (p in chordPitches) {
            val midiVoiceId = p.voiceNumber
            if (p.metaType > 0) {
                midiWriter.addMetaMessage(p.metaBytes, p.metaType, p.metaByteSize)
            } else if (p.pitch.isEmpty()) {
                continue
            } else {
                // The pitch string must parse as an integer, or toInt throws.
                var midiPitchValue = p.pitch.toInt() + semitoneShift
                val channelId = (midiVoiceId - 1).coerceIn(0, 3)
                // Voices 3 and 4 are lowered by 12.
                if (midiVoiceId == 3 || midiVoiceId == 4) midiPitchValue -= 12
                val lastPitch = midiWriter.lastPitch
                // lastPitch is indexed by voice number. A positive entry triggers a code-80 event
                // for that old pitch at the same tick, before the code-90 event for the new pitch.
                if (lastPitch.size > midiVoiceId && lastPitch[midiVoiceId] > 0) {
                    val oldId = lastPitch[midiVoiceId]
                    midiWriter.sequence.addSequence(channelId, oldId, 80, 100, offTickX)
                }
                var currentVelocity2 = currentVelocity
                // A shifted value of zero or less becomes pitch 40 with velocity 0, so the event
                // is silent but still recorded in lastPitch.
                if (midiPitchValue <= 0) {
                    midiPitchValue = 40
                    currentVelocity2 = 0
                }
                midiWriter.sequence.addSequence(channelId, midiPitchValue, 90, currentVelocity2, offTickX)
                while (lastPitch.size <= midiVoiceId) lastPitch.add(0)
                lastPitch[midiVoiceId] = midiPitchValue
            }
        }

        // The fermata's extra time is added only after this chord, so it delays later ticks only.
        if (tick in daCapoAtBeat) {
            safeTick += 1440L
        }
    }

    // Tempo marks that fall after the last pitch tick are still written, in map order.
    for ((_, bpm) in tempoByTick) {
        midiWriter.setTempoMeta(bpm)
    }
    tempoByTick.clear()

    // Releases queued beyond the final chord are written at their own ticks.
    for ((off, voice) in pendingOffs) midiWriter.addControlChange(voice, 64, 0, off)
    pendingOffs.clear()

    midiWriter.save(outputPath)
}
