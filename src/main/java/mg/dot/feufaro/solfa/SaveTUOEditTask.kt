package mg.dot.feufaro.solfa

import java.io.File

fun Solfa.saveTUOEditTask(currentTempFile: File, finalString: String) {
        // justBuild reads the song back from the file, so the edited text is written first.
        currentTempFile.writeText(finalString)
        // Rebuilds from the edited text, keyed by the temp file's absolute path.
        justBuild(currentTempFile.getAbsolutePath(), finalString)
}

/** Quarter-beat units of one U-line code (ParseULine), 0 for what takes no time. */
private fun uUnits(c: Char): Int = when (c) {
    in '1'..'9' -> c - '0'
    't', 'y' -> 4
    'A' -> 10; 'B' -> 11; 'C' -> 12; 'E' -> 14; 'G' -> 16; 'K' -> 20; 'O' -> 24; 'S' -> 28; 'W' -> 32
    else -> 0
}

/**
 * "-": drops the codes of the last measure from the U line and, from each N line, the notes they
 * held (one per code; a triplet holds three, "y" two, a rest or hold none).
 */
private fun deleteLastMeasure(sourceLines: ArrayList<String>, uIndex: Int, measureUnits: Int) {
    val uLine = sourceLines[uIndex]
    val start = Regex("^.*?z.:").find(uLine)?.value?.length ?: 3
    var i = uLine.length
    var units = 0
    var slots = 0
    while (i > start && units < measureUnits) {
        val c = uLine[--i]
        if (c == '}') { i = uLine.lastIndexOf("\${", i); continue }
        if (uUnits(c) == 0) continue
        units += uUnits(c)
        slots += if (uLine[i - 1] == 'z' || uLine[i - 1] == '-') 0 else if (c == 't') 3 else if (c == 'y') 2 else 1
    }
    // The group opener and the rest or hold prefix of the measure's first code go with it.
    while (i > start && uLine[i - 1] in "(z-") i--
    sourceLines[uIndex] = uLine.substring(0, i)
    if (slots == 0) return
    for (v in 1..4) {
        val n = sourceLines.indexOfFirst { it.startsWith("N$v:") }
        if (n == -1) continue
        val entries = Regex("#\\S[',]*|[drmfsltDRFSTzw][',]*|[-\u2015]").findAll(sourceLines[n], 3).filter { !it.value.startsWith("#") }.toList()
        entries.takeLast(slots).firstOrNull()?.let { sourceLines[n] = sourceLines[n].substring(0, it.range.first) }
    }
}

/**
 * The rest of a grid edit that updateSourceLines leaves: "+" (tuoIndex 9999) appends a measure of
 * one held note to the U line, "-" removes the last one; a beat's edited syllables go into its
 * stanza lines, the rest before the first note into the U line's pickup, and a new marker goes
 * into the U line in front of the beat's code.
 */
fun updateLyricsAndMarker(sourceLines: ArrayList<String>, tuoList: List<TimeUnitObject>, editState: TUOEditState, beatsPerMeasure: Int) {
    val uIndex = sourceLines.indexOfFirst { it.startsWith("U0:") }
    if (editState.tuoIndex == 9999) {
        if (editState.templateFragment == "+" && uIndex != -1) {
            val code = mapOf(8 to "8", 12 to "C", 16 to "G", 20 to "K", 24 to "O", 28 to "S", 32 to "W")[4 * beatsPerMeasure] ?: "4".repeat(beatsPerMeasure)
            sourceLines[uIndex] = sourceLines[uIndex] + code
        }
        if (editState.templateFragment == "-" && uIndex != -1) deleteLastMeasure(sourceLines, uIndex, 4 * beatsPerMeasure)
        return
    }
    // The rest before the first note ("z time" in the edit dialog) is the U line's "z<code>:".
    if (uIndex != -1 && editState.silentDuration != "-1") sourceLines[uIndex] = sourceLines[uIndex].replaceFirst(Regex("z[^:]:"), "z${editState.silentDuration}:")
    val tuo = tuoList.getOrNull(editState.tuoIndex) ?: return
    // The syllables of the beats before this one, one per lyric slot.
    val before = tuoList.take(editState.tuoIndex).sumOf { it.lyrics.size }
    editState.lyricsByStanza.forEach { (stanza, text) ->
        val original = tuo.lyrics.joinToString(" ") { it.lyrics.getOrNull(stanza)?.trim() ?: "" }.trim()
        if (text.trim() == original) return@forEach
        val line = sourceLines.indexOfFirst { Regex("^[LEY]$stanza:").containsMatchIn(it) }
        if (line == -1) return@forEach
        val head = sourceLines[line].substring(0, 3)
        val body = sourceLines[line].substring(3)
        // L splits at "_" and "/" only; E and Y at spaces too. ${…} comments hold no syllable.
        val syllable = if (head[0] == 'L') Regex("\\$\\{[^}]*\\}|[^_/]+") else Regex("\\$\\{[^}]*\\}|[^\\s_/]+")
        val found = syllable.findAll(body).filter { !it.value.startsWith("\${") && it.value.isNotBlank() }.toList()
        val news = text.trim().split(Regex("\\s+")).map { it.trimEnd('-') }
        val mine = found.drop(before).take(tuo.lyrics.size)
        if (mine.isEmpty()) return@forEach
        val rebuilt = StringBuilder(body)
        // From the right, so earlier ranges keep their place; the last slot takes what is left.
        for (i in mine.indices.reversed()) {
            val value = if (i == mine.lastIndex) news.drop(i).joinToString(" ") else news.getOrElse(i) { "" }
            rebuilt.replace(mine[i].range.first, mine[i].range.last + 1, value)
        }
        sourceLines[line] = head + rebuilt
    }
    val marker = editState.marker.trim()
    if (marker.isEmpty() || marker == "_" || uIndex == -1) return
    val added = parseMarkers(marker).map { "\${$it}" }.filter { !tuo.pTemplate.hasMarker(it) }
    if (added.isEmpty()) return
    val uLine = sourceLines[uIndex]
    val start = Regex("^.*?z.:").find(uLine)?.value?.length ?: 3
    // tuoList[0] is the block before the first beat, so the beat starts after (tuoIndex - 1) beats
    // of four quarter units.
    val target = (editState.tuoIndex - 1) * 4
    var units = 0
    var i = start
    var codeStart = start
    while (i < uLine.length) {
        val c = uLine[i]
        when {
            c == '$' -> { i = if (uLine.getOrNull(i + 1) == '{') uLine.indexOf('}', i) + 1 else i + 2; codeStart = i; continue }
            c == 'z' || c == '-' -> {}
            uUnits(c) > 0 -> {
                if (units == target) {
                    sourceLines[uIndex] = uLine.substring(0, codeStart) + added.joinToString("") + uLine.substring(codeStart)
                    return
                }
                units += uUnits(c)
            }
        }
        i++
        if (c != 'z' && c != '-') codeStart = i
    }
}
