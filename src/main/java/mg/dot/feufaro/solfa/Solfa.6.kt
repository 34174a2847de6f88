package mg.dot.feufaro.solfa

import java.util.regex.Pattern
import kotlin.math.abs

object Solfa {

    // Assigned during the object's initialisation
    @JvmField
    val REGEX_COMMENT: Regex
    @JvmField
    val REGEX_LYRICS_REPETITION: Regex

    /**
     * Déplie les paroles, ajoute les traits d'union et remet les commentaires d'origine à leur place
     */
    @JvmStatic
    fun unpackLyrics(lyrics: String): String {
        val regex = REGEX_COMMENT
        // Comments are taken from the original text before unfolding and hyphenation, then put
        // back in order into each comment match of the result. Matches beyond the original count
        // stay as they are.
        val comments = regex.findAll(lyrics).iterator()
        return regex.replace(addHyphens(REGEX_LYRICS_REPETITION.replace(lyrics) { match -> match.groupValues[1] })) { match ->
            if (comments.hasNext()) comments.next().value else match.value
        }
    }

    /**
     * Met à jour sourceLines à partir de l'état d'édition
     */
    @JvmStatic
    fun updateSourceLines(sourceLines : ArrayList<String>, solfaLines : ArrayList<String>, currentVoice : Int, editState : TUOEditState) {
        val cachedTUOInput = editState.tuoIndex
        val noteBlockInput = editState.templateFragment
        // Both branches only touch lines starting with N1: to N4:, and missing lines are skipped.
        if(cachedTUOInput==9999){
            for(cline in 1..4){
                val editLine = "N$cline:"
                val editLineIndex = sourceLines.indexOfFirst{it.startsWith(editLine)}
                if(editLineIndex == -1)continue

                val theLine = sourceLines[editLineIndex]
                val before = theLine.substringBefore(":")
                val after = theLine.substringAfter(":", theLine).replace("""\s+""".toRegex(), "")

                // Extrahiere die Noten (außer Makros)
                val notes = Regex("([drmfsltDRFSTzw])([,']*)(\\d+)").replace(after) { match ->
                    (match.groupValues[1] + match.groupValues[2]).repeat(match.groupValues[3].toInt())
                }

                val strms = mutableListOf<String>()
                Regex("#\\S[',]*|\\s#\\S[',]*|/|\\(|\\)|[drmfsltDRFSTzw][0-9'\u00b9\u00b2\u00b3\u2074\u2081\u2082\u2083\u2084,]*|[-.\u2015\u2022]")
                        .findAll(notes)
                        .map { match -> match.value }
                        .filter { it.isNotBlank() }
                        .forEach { strms.add(it) }

                // Inserts "d" right after the last token that is not a slur, bar or parenthesis.
                // Example: d r / ( becomes d r d / (. With no such token, "d" is appended.
                if (noteBlockInput == "+") {
                    var lastOneIndex = -1
                    for (index in strms.indices.reversed()) {  // Durchsuche von rechts
                        if (!(strms[index].contains("#") ||
                                strms[index] == "/" ||
                                strms[index] == "(" ||
                                strms[index] == ")")
                        ) {
                            lastOneIndex = index
                            break
                        }
                    }

                    if (lastOneIndex != -1) { // Wenn eine Note gefunden wurde
                        strms.add(lastOneIndex+1, "d")
                    } else { // Wenn keine Note gefunden wurde
                        strms.add("d")
                    }
                }
                // Only matched tokens are written back, without spaces; any other character on the
                // line is lost.
                sourceLines[editLineIndex] = before+":" + strms.joinToString("")
            }
        } else{
            val strmRegex = Pattern.compile("""[()]""")
            val rrStr = strmRegex.matcher(noteBlockInput).replaceAll("")

            for(cline in 0..3){
                val editLine = "N${cline+1}:"
                val editLineIndex = sourceLines.indexOfFirst{it.startsWith(editLine)}
                if(editLineIndex == -1)continue

                val theLine = sourceLines[editLineIndex]
                val before = theLine.substringBefore(":")
                val after = theLine.substringAfter(":", theLine)

                // Read before whitespace is removed. This decides whether slurs, bars and
                // parentheses in the replaced span are kept.
                val containsSlur = after.contains("#")
                val ntsl = after.replace(Regex("""\s+"""), "")

                val newMusicNotes2 = Regex("([drmfsltDRFSTzw])([,']*)(\\d+)").replace(ntsl) { match ->
                    (match.groupValues[1] + match.groupValues[2]).repeat(match.groupValues[3].toInt())
                }

                // Null entries count as empty.
                val final = editState.notesByVoice[cline] ?: ""
                val originNoteStr = editState.originalNotes[cline] ?: ""
                // Only voices whose edit differs from the original and is not empty are rewritten.
                if (final != originNoteStr){
                    val currentNotes = editState.notesByVoice[cline] ?: ""
                    if (currentNotes.isNotEmpty()) {
                        revertMusicalInput(currentNotes)
                        val musicToken = Regex("#\\S[',]*|\\s#\\S[',]*|/|\\(|\\)|\\\$\\{[^\\}]+\\}|[drmfsltDRFSTzw][0-9'\u00b9\u00b2\u00b3\u2074\u2075\u2081\u2082\u2083\u2084\u2085,]*|[-.\u2015\u2022]")
                        val allNotes = musicToken.findAll(newMusicNotes2).map { match -> match.value }.filter { it.isNotBlank() }.toList()

                        val nts = "N:" + Regex("([drmfsltDRFSTzw])([,']*)(\\d+)").replace(theLine.substringAfter(":", theLine)) { match ->
                            (match.groupValues[1] + match.groupValues[2]).repeat(match.groupValues[3].toInt())
                        }
                        val moves = nts.substringAfter(":", nts).replace(" ", "")
                        val presentData = mutableListOf<String>()
                        var i = 0
                        // Example: "#sd'-3" skips "#s", then yields d' and three "-". Only a
                        // single digit is read as a count.
                        while (i < moves.length) {
                            when {
                                moves[i] == ' ' || moves[i] == '/' -> i++
                                moves[i] == '#' -> i += 2
                                moves[i].isLetter() || moves[i] == '-' -> {
                                    val rythmNum = StringBuilder()
                                    var charIdx = 1

                                    while (i + charIdx < moves.length &&
                                            (moves[i+charIdx] == '\'' || moves[i+charIdx] == ',')) rythmNum.append(moves[i+charIdx++])

                                    val noteStr = moves[i].toString() + rythmNum.toString()
                                    // Eine Ziffer nach der Note wiederholt sie entsprechend oft
                                    if (i + charIdx < moves.length && moves[i+charIdx].isDigit()) {
                                        repeat(moves[i+charIdx].toString().toInt()) { presentData.add(noteStr) }
                                        i += charIdx + 1
                                    } else {
                                        presentData.add(noteStr)
                                        i += charIdx
                                    }
                                }

                                else -> i++
                            }
                        }

                        val globalPrioritys = mutableListOf<String>()
                        var pointer = 0
                        solfaLines.forEachIndexed { index, line ->
                            val clChar = Pattern.compile("\\\$\\{.*?\\}|\\\$\\w+").matcher(line).replaceAll("")
                            var charCount = 0

                            for(lchar in clChar){
                                if(lchar.isLetter() && !lchar.equals('z', ignoreCase = true)){charCount++}
                            }
                            // Positions past the end of presentData are filled with "[VIDE]".
                            val cnt = MutableList(charCount) { k -> presentData.getOrNull(pointer + k) ?: "[VIDE]" }

                            if (index == currentVoice) { globalPrioritys += cnt } // Wenn es die aktuelle Stimme ist, in globalPrioritys speichern
                            // Example: solfa lines "drm" and "sz${x}" with currentVoice 2 give
                            // pointer 3 + 1 = 4, since macros and z are not counted.
                            if (index < currentVoice) pointer += charCount
                        }

                        val result = mutableListOf<String>()
                        val remove = mutableSetOf<Int>()
                        var index = 0
                        var nt_ok = 0

                        while (index < allNotes.size) {
                            val elem = allNotes[index]
                            val isMacro = elem.startsWith("\${") && elem.endsWith("}")
                            if (index in remove){
                                // Makros nicht zählen
                                if (elem.matches(Regex("[drmfsltDRFSTzw].*|[-\u2015]")) && !isMacro) nt_ok++
                                index++
                                continue
                            }
                            if (!elem.contains("#") && elem != "/" && elem != "(" && elem != ")" && !isMacro) {
                                // The edit is inserted where exactly pointer notes of earlier
                                // voices have been passed.
                                if (nt_ok == pointer) {
                                    // Die neuen Noten der Stimme an dieser Stelle einsetzen
                                    var newTokens = musicToken.findAll(revertMusicalInput(final)).map { match -> match.value }.toList()
                                    // A "-" in templateFragment keeps only notes and parentheses
                                    // from the edit.
                                    if (noteBlockInput.contains("-")) {
                                        newTokens = newTokens.filter { it.matches(Regex("[drmfsltDRFSTzw\\(\\)].*")) }
                                    }
                                    val originTokens = musicToken.findAll(revertMusicalInput(originNoteStr)).map { match -> match.value }.toList()
                                    val firstNew = newTokens.firstOrNull { it.matches(Regex("[drmfsltDRFSTzw].*")) } ?: ""
                                    val firstOrigin = originTokens.firstOrNull { it.matches(Regex("[drmfsltDRFSTzw].*")) } ?: ""
                                    // The shift between the first note of the edit and the first
                                    // note of the original moves every inserted note.
                                    val octaveShift = parseNoteAndOctave(firstNew).second - parseNoteAndOctave(firstOrigin).second
                                    val originCount = musicToken.findAll(revertMusicalInput(originNoteStr))
                                            .map { match -> match.value }
                                            .filter { it.isNotBlank() }
                                            .toList()
                                            .size

                                    for (token in newTokens) {
                                        var note = token
                                        // A token followed by "<" in the edit is never copied. For
                                        // a rest or extension it also marks the next unremoved
                                        // rest or extension from the splice point onward, which is
                                        // later dropped but still counted.
                                        if (Regex(Regex.escape(token) + "<").containsMatchIn(revertMusicalInput(final))) {
                                            if (token == "-" || token == "z" || token == "\u2015") {
                                                // Die nächste freie Pause oder Verlängerung entfernen
                                                val restIndex = (index until allNotes.size).firstOrNull { k ->
                                                    val candidate = allNotes[k]
                                                    val candidateIsMacro = candidate.startsWith("\${") && candidate.endsWith("}")
                                                    (candidate.matches(Regex("[-\u2015]")) || candidate.startsWith("z")) &&
                                                            k !in remove && !candidateIsMacro
                                                }
                                                if (restIndex != null) remove.add(restIndex)
                                            }
                                        } else if (token != "(" && token != ")") {
                                            if (token.matches(Regex("[drmfsltDRFSTzw].*"))) {
                                                // The octave comes from the old token at the splice
                                                // point and is the same base for every new note.
                                                // Example: an old token at octave 1 and an
                                                // octaveShift of -2 give -1, written as a single
                                                // ",".
                                                val (_, octave) = parseNoteAndOctave(allNotes[index])
                                                val noteName = parseNoteAndOctave(token).first
                                                val newOctave = octave + octaveShift
                                                val octaveMarks = if (newOctave == 0) {
                                                    ""
                                                } else if (newOctave > 0) {
                                                    "'".repeat(newOctave)
                                                } else {
                                                    ",".repeat(abs(newOctave))
                                                }
                                                note = noteName + octaveMarks
                                            }
                                            result.add(note)
                                            if (note.matches(Regex("[drmfsltDRFSTzw].*|[-\u2015]"))) nt_ok++
                                        } else {
                                            result.add(token)
                                        }
                                    }

                                    // Die alten Noten überspringen
                                    var consumed = 0
                                    // Skips the replaced span. Only tokens other than slurs, bars,
                                    // parentheses and macros count toward originCount, yet
                                    // originCount includes every non-blank original token. Slurs,
                                    // bars and parentheses in the span are kept only when the line
                                    // had a slur; macros are always kept.
                                    while (consumed < originCount && index < allNotes.size) {
                                        if (index in remove) {
                                            index++
                                            continue
                                        }
                                        val old = allNotes[index]
                                        val oldIsMacro = old.startsWith("\${") && old.endsWith("}")
                                        if (!old.contains("#") && old != "/" && old != "(" && old != ")" && !oldIsMacro) {
                                            consumed++
                                        } else if (containsSlur || oldIsMacro) {
                                            result.add(old)
                                        }
                                        index++
                                    }
                                    // Pushes nt_ok past pointer even when the edit added no note,
                                    // so the splice runs at most once per line. If nothing was
                                    // consumed, the current token is then copied on the next pass
                                    // through the else branch.
                                    nt_ok++
                                } else {
                                    result.add(elem)
                                    nt_ok++
                                    index++
                                }
                                continue
                            }
                            result.add(elem)
                            index++
                        }

                        sourceLines[editLineIndex] = "$before:" + result.joinToString("")
                    }
                }
            }
        }
    }

}
