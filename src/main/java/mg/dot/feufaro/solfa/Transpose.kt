/*
 * Moves tonic sol-fa notes, key names and sol-fa text between keys, all through static helpers on
 * a shared companion object. Notes and keys map to semitone numbers 0 to 11 by their place in two
 * parallel lists, so a transposition is index arithmetic that wraps around the octave and turns
 * each wrap into a change of octave marks. transposeText cuts text at separators and rewrites only
 * pieces holding a ">note>note" marker. toArmature gives a signed count of sharps (positive) or
 * flats (negative), resolving minor keys through their relative major.
 */
package mg.dot.feufaro.solfa

abstract class Transpose {
    companion object {
        val REGEX_ONE_NOTE =
            Regex("^([drmfslt][ia]?)([₄₃₂₁¹²³⁴',]*)(.*)")
        /**
         * The list index is the octave level plus 4, so levels -4 to +4 have a single sign and
         * index 4 means no mark.
         */
        val octaveSigns = listOf(
            "₄", "₃", "₂", "₁", "",
            "¹", "²", "³", "⁴"
        )

        val noteToNumber = listOf(
            "d", "di", "r", "ri", "m", "f", "fi", "s", "si", "l", "ta", "t"
        )

        val keyToNumber = listOf(
            "C", "Db", "D", "Eb", "E", "F", "Gb", "G", "Ab", "A", "Bb", "B"
        )

        /**
         * Matches keyToNumber by index, so "Eb" at index 3 gives -3, meaning three flats.
         */
        val keyToArmature: List<Int> = listOf(
            0, -5, +2, -3, +4, -1, -6, +1, -4, +3, -2, +5
        )

        fun transpose(note: String, fromKey: String, to: String, delta: Int = 0): String {
            val match = REGEX_ONE_NOTE.find(note)
            val solfaMark = match?.groupValues?.get(1) ?: return note
            val sups = match.groupValues[2]
            val rest = match.groupValues[3]
            val noteNum = noteToNumber.indexOf(solfaMark)
            val fromNum = keyToNumber.indexOf(fromKey)
            val toNum = keyToNumber.indexOf(to)
            if (noteNum == -1 || fromNum == -1 || toNum == -1) return note
            // For example, "s" (7) moved from "C" (0) to "D" (2) gives 7 + 0 - 2 = 5, which is
            // "f"; delta adds extra semitones.
            var newNote = noteNum + fromNum - toNum + delta
            val n = noteToNumber.size
            var octave = 0
            // "d" moved from C to D gives -2, which wraps to 10 ("ta") one octave lower.
            while (newNote < 0) {
                newNote += n; octave--
            }
            while (newNote >= n) {
                newNote -= n; octave++
            }

            var level = 0
            sups.forEach { c ->
                when (c) {
                    '₄' -> level -= 4
                    '₃' -> level -= 3
                    '₂' -> level -= 2
                    '₁' -> level -= 1
                    '¹' -> level += 1
                    '²' -> level += 2
                    '³' -> level += 3
                    '⁴' -> level += 4
                    ',' -> level -= 1
                    '\'' -> level += 1
                }
            }
            // The wrap count from above is added to the written marks, where "," and "'" count as
            // one level each.
            level += octave
            val idx = level + 4
            val newSups = if (idx in octaveSigns.indices) {
                octaveSigns[idx]
            } else {
                // Levels outside -4 to +4 fall back to repeated marks, so level 5 becomes five
                // apostrophes.
                when {
                    level > 0 -> "'".repeat(level)
                    level < 0 -> ",".repeat(-level)
                    else -> ""
                }
            }
            return noteToNumber[newNote] + newSups + rest
        }

        fun toArmature(key: String): Int {
            var k = key.trim()
            // Any trailing m counts as minor, whatever its case, except in a name ending in "dim".
            val isMinor = k.endsWith("m", true) && !k.lowercase().endsWith("dim")

            if (isMinor) {
                k = k.dropLast(1)
                // The minor key is mapped to the major key three semitones above it, so "Am" gives
                // "C", which gives 0.
                val majorEquivalent = when (k.uppercase()) {
                    "C"  -> "EB";   "C#" -> "E"
                    "D"  -> "F";    "D#" -> "F#"
                    "EB" -> "GB"
                    "E"  -> "G";    "F"  -> "AB"
                    "F#" -> "A";    "G"  -> "BB"
                    "G#" -> "B";    "A"  -> "C"
                    "AB" -> "CB";   "A#" -> "C#"
                    "B"  -> "D";    "BB" -> "DB"
                    else -> k
                }
                return toArmature(majorEquivalent)
            }
            // An unknown name gives 0, the same result as C.
            return when (k.uppercase()) {
                "C" ->  0;  "DB" -> -5
                "D" ->  2;  "EB" -> -3
                "E" ->  4;  "GB" -> -6
                "AB"-> -4;  "F#" ->  6
                "A" ->  3;  "BB" -> -2
                "G" ->  1;  "CB" -> -7
                "B" ->  5;  "F" -> -1
                "C#" -> 7
                else -> 0
            }
        }

        fun transposeKey(steps: Int, baseKey: String): String {
            if (baseKey.isBlank()) return "C"
            val isMinor = baseKey.endsWith("m", ignoreCase = true)
            val root = if (isMinor) baseKey.dropLast(1) else baseKey
            // Roots are compared against flat spellings only, so "C#" returns unchanged.
            val index = keyToNumber.indexOfFirst { it.equals(root, ignoreCase = true) }
            if (index == -1) return baseKey
            // For example, -5 steps from "D" gives 2 - 5 = -3, which becomes 9, or "A".
            val newIndex = (index + steps) % 12
            val finalIndex = if (newIndex < 0) newIndex + 12 else newIndex
            val newRoot = keyToNumber[finalIndex]
            return if (isMinor) "$newRoot" + "m" else newRoot
        }

        fun transposeText(step: Int, src: String): String {
            if (src.isEmpty()) return src
            val regexStartTranspose =
                Regex(
                    ">([drmfslt][ia]?)([₄₃₂₁¹²³⁴',]*)>" +
                            "([drmfslt][ia]?)([₄₃₂₁¹²³⁴',]*)"
                )
            val regexChord =
                Regex("([drmfslt][ia]?)([₄₃₂₁¹²³⁴]*)")
            fun transposeTextCore(note: String): String {
                val chord = note.replace(regexChord) { m ->
                    val noteNum = noteToNumber.indexOf(m.groupValues[1])
                    if (noteNum == -1) return@replace m.value
                    // For example, "t" (11) plus 2 gives 13: floorDiv gives one octave up, and the
                    // mod below gives 1, which is "di".
                    val levelNew = (noteNum + step).floorDiv(noteToNumber.size)
                    val idx = octaveSigns.indexOf(m.groupValues[2])
                    val levelOld = idx - 4
                    // If the sum is outside the list, the original marks are kept; "," and "'" are
                    // not matched and stay in the text as they are.
                    val suffix = octaveSigns.getOrElse(levelOld + levelNew + 4) { m.groupValues[2] }
                    noteToNumber[(noteNum + step).mod(noteToNumber.size)] + suffix
                }

                // The whole piece, including its ">" characters, is rewritten only if it has the
                // marker.
                return if (regexStartTranspose.containsMatchIn(note)) {
                    chord
                } else note
            }

            // Cut before and after every separator, so the separators stay as parts of their own
            val regex = "(?<=[:|•\\s])|(?=[:|•\\s])".toPattern()
            // Each piece is handled on its own and joined back with no added text, which keeps the
            // original order and separators.
            return src.split(regex).joinToString("") { part -> transposeTextCore(part) }
        }
    }
}
