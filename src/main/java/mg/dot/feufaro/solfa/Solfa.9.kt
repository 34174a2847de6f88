package mg.dot.feufaro.solfa

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import unnamed.SharedScreenModel

class Solfa(private val sharedScreenModel: SharedScreenModel) {
    var inGroup: Boolean = false
    private val T: MutableList<PTemplate> = mutableListOf()
    private val N: MutableList<POneVoiceNote> = mutableListOf()
    private val L: MutableList<POneStanzaLyrics> = mutableListOf()
    private var nextTIndex: Int = 0
    private var nextNIndex: Int = 0
    private var nextLIndex: Int = 0
    val meta = mutableMapOf<String, String>()

    companion object {
        var currentFile: String = ""
    }

    /**
     * Handles one template per call and then calls itself for the next. When no template is left,
     * step 2 runs on the main dispatcher and the recursion stops.
     */
    private suspend fun nextTimeUnitObject(list: MutableList<TimeUnitObject>) {
        val lastMeasure = list.lastOrNull()
        nextTIndex++
        val template = T.getOrNull(nextTIndex) ?: run {
            withContext(Dispatchers.Main) {
                nextTimeUnitObjectStep2(list)
            }
            return
        }
        // The first unit takes the song key from the model. Every later unit inherits it from the
        // previous unit.
        val transposeOldKey = if (lastMeasure == null) sharedScreenModel.songKey.value else lastMeasure.transposeOldKey
        val timeUnitObject = TimeUnitObject(template, prevTUO = lastMeasure, turn = N.size)
        val lyric = timeUnitObject.lyrics
        timeUnitObject.transposeOldKey = transposeOldKey
        template.template.forEachIndexed { ti, char ->
            val tuNotes = timeUnitObject.tuNotes
            when (char) {
                ',', '.' -> {
                    // A separator counts only if at least one voice has a non-silent note at the
                    // current note index.
                    var isAllBlank = true
                    for (ni in N.indices) {
                        val note = noteAt(ni, nextNIndex)
                        if (!isSilent(note)) {
                            isAllBlank = false
                            break
                        }
                    }
                    if (!isAllBlank) {
                        // A separator seen before any note is kept on the unit as markerBefore.
                        if (tuNotes.isEmpty()) {
                            timeUnitObject.markerBefore += char
                        } else {
                            for (ni in N.indices) {
                                // The first voice always gets the marker. Other voices skip it
                                // when both their current and next notes are silent.
                                if (ni != 0) {
                                    val note = noteAt(ni, nextNIndex)
                                    val note1 = noteAt(ni, nextNIndex + 1)
                                    if (isSilent(note) && isSilent(note1)) {
                                        continue
                                    }
                                }
                                tuNotes.getOrNull(ni)?.addMarker(char)
                            }
                        }
                    }
                }

                '-' -> {
                    val charAtAsNull = if (ti >= 1 && ti - 1 < template.template.length) template.template[ti - 1] else null
                    val charAtAsNullNext = if (ti + 1 >= 0 && ti + 1 < template.template.length) template.template[ti + 1] else null
                    // A dash between '.' and ',' (as in ".-,") becomes a space blank.
                    val c = if ((charAtAsNull == '.') && (charAtAsNullNext == ',')) ' ' else '-'
                    for (ni in N.indices) {
                        val it_ = N.getOrNull(ni)?.oneVoiceNote?.getOrNull(nextNIndex)?.note?.trim()?.lowercase() ?: null
                        // Voices other than the first get a 'z' blank where their note is empty or starts with z
                        if (ni != 0 && (it_ == null || it_.isEmpty() || it_.startsWith("z"))) {
                            timeUnitObject.addBlank('z', ni)
                        } else {
                            timeUnitObject.addBlank(c, ni)
                        }
                    }
                }

                'w', 'z', 'Z' -> {
                    for (ni in N.indices) {
                        timeUnitObject.addBlank(char, ni)
                    }
                }

                '(', '[' -> {
                    // The notes of a group share one lyric entry
                    nextLIndex++
                    if (L.size > nextLIndex) {
                        lyric.add(L[nextLIndex])
                    }
                    inGroup = true
                }

                ')', ']' -> {
                    inGroup = false
                }

                'd', 'r', 'm', 'f', 's', 'l', 't', 'D', 'R', 'M', 'F', 'S', 'L', 'T' -> {
                    nextNIndex++
                    if (!inGroup) {
                        nextLIndex++
                        L.getOrNull(nextLIndex)?.let {
                            lyric.add(it)
                        }
                    }
                    for (ni in N.indices) {
                        val note1 = N[ni].oneVoiceNote.getOrNull(nextNIndex - 1 + 1)?.let {
                            val mappedNotes = it.let {
                                val filterMap = it.noteSplit.filter { !it.isBlank() }
                                if (filterMap.isNotEmpty()) {
                                    // For example, note "s" with splits ["a", "b"] gives
                                    // "s>{a|b}", and with one split ["a"] it gives "s>{a}".
                                    val ns = (if (filterMap.size > 1) filterMap.joinToString("|") else filterMap.joinToString(""))
                                    (it.note + ">{" + ns + "}")
                                } else {
                                    it.note
                                }
                            }
                            Note(mappedNotes).apply {
                                marker = it.markers
                            }
                        }
                        val tuNote = tuNotes.getOrNull(ni)
                        // A voice with no TUNote yet gets one whose '0' marker carries
                        // markerBefore. A missing note becomes an empty Note.
                        if (tuNote == null) {
                            val noteLength = timeUnitObject.markerBefore
                            val prevTUNote = timeUnitObject.prevTUO?.tuNotes?.getOrNull(ni)
                            val newTURemark = TUNote()
                            newTURemark.detailNote.add(note1 ?: Note(""))
                            newTURemark.addMarker('0', tuNoteMarker = noteLength)
                            tuNotes.add(ni, newTURemark)
                        } else {
                            tuNote.detailNote.add(note1 ?: Note(""))
                        }
                    }
                }
            }
        }
        // Each finished unit is handed over on the main dispatcher before the next one is built.
        withContext(Dispatchers.Main) {
            nextTimeUnitObjectStep4(list, timeUnitObject)
        }
        nextTimeUnitObject(list)
    }

    fun parse(sourceFile: String) {
        currentFile = sourceFile
        // Parsing runs on the default dispatcher, so this returns before any unit exists.
        CoroutineScope(Dispatchers.Default).launch {
            parseSource(sourceFile)
        }
    }

    private fun parseMeta(line: String) {
        if (!line.trim().isEmpty()) {
            val k = line.substring(0, 1).trim()
            // Lines starting with '|' are not metadata. 'M' lines are not stored.
            if (k == "|") return
            if (k != "" && k != "M") {
                // The value starts after a two-character prefix such as "c:".
                meta[k] = line.substring(2)
            }
            if (k == "c") {
                // Longer key names come first, so a name that is a prefix of another cannot win
                // the alternation.
                val songKeyPatternString = "\\b(" + (Transpose.keyToNumber.sortedBy { -it.length }.joinToString("|")) + ")(m)?\\b"
                // If "c:" is absent, the whole line is searched.
                val lineAfterC = line.substringAfter("c:", line)
                val matches = Regex(songKeyPatternString, RegexOption.IGNORE_CASE).find(lineAfterC)
                matches?.let { match ->
                    val trkey = match.groupValues[1]
                    val trm = match.groupValues[2].isNotEmpty()
                    // This lookup is case-sensitive, although the regex ignores case.
                    Transpose.keyToNumber.firstOrNull { it == trkey }?.let { trnm ->
                        var resultKey = trnm
                        if (trm) {
                            resultKey += "m"
                        }
                        meta["C"] = resultKey
                        sharedScreenModel._songKey.value = resultKey
                        sharedScreenModel._transposeAsIf.value = resultKey
                    }
                }
            }
        }
    }
}
