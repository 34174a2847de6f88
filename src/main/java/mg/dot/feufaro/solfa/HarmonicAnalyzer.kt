package mg.dot.feufaro.solfa

import java.util.regex.Pattern

class HarmonicAnalyzer {

    data class FullMatch(val root: Int, val quality: String, val bass: Int)

    // Un accord est un ensemble de DEGRÉS (0=Tonique, 3=m3, 4=M3...)
    data class ChordDef(
        val name: String,
        val structure: Set<Int>,
        val mandatory: Set<Int>, // Intervalles cruciaux qui ne DOIVENT PAS manquer
        val baseWeight: Int      // Priorité de base (ex: une 7ème vaut plus qu'un simple triad)
    )

    private data class QualityResult(val quality: String, val weight: Int)

    companion object {
        private val solfaToSemitones = mapOf(
            "d" to 0, "D" to 1, "r" to 2, "R" to 3, "m" to 4, "f" to 5,
            "F" to 6, "s" to 7, "S" to 8, "l" to 9, "T" to 10, "t" to 11
        )

        private val semitoneToDegree = mapOf(
            0 to "I", 1 to "bII", 2 to "II", 3 to "bIII", 4 to "III",
            5 to "IV", 6 to "#IV", 7 to "V", 8 to "bVI", 9 to "VI",
            10 to "bVII", 11 to "VII"
        )

        private val noteNames = listOf("C", "C#", "D", "Eb", "E", "F", "F#", "G", "Ab", "A", "Bb", "B")
        private val keyOffsets = mapOf(
            "C" to 0, "C#" to 1, "Db" to 1, "D" to 2, "Eb" to 3, "E" to 4,
            "F" to 5, "F#" to 6, "Gb" to 6, "G" to 7, "Ab" to 8, "A" to 9,
            "Bb" to 10, "B" to 11
        )

        // Définitions enrichies avec mandatory et baseWeight
        private val chordDefinitions = listOf(
            // 12 POINTS : Type accord 7ème 4 voix
            ChordDef("maj⁷", setOf(0, 4, 7, 11), mandatory = setOf(4, 11), 12),
            ChordDef("⁷", setOf(0, 4, 7, 10), mandatory = setOf(4, 10), 12),
            ChordDef("ₘ⁷", setOf(0, 3, 7, 10), mandatory = setOf(3, 10), 12),
            ChordDef("dim⁷", setOf(0, 3, 6, 9), mandatory = setOf(3, 6, 9), 12),
            ChordDef("ₘ⁷b⁵", setOf(0, 3, 6, 10), mandatory = setOf(3, 6, 10), 12),
            ChordDef("⁷sus⁴", setOf(0, 5, 7, 10), mandatory = setOf(5, 10), 12),
            ChordDef("maj⁷sus²", setOf(0, 2, 7, 11), mandatory = setOf(2, 11), 12),
            ChordDef("maj⁷#¹¹", setOf(0, 4, 6, 7), mandatory = setOf(4, 6), 12),

            // 11 POINTS : Type Add
            ChordDef("add⁹", setOf(0, 2, 4, 7), mandatory = setOf(2, 4), 11),
            ChordDef("ₘadd⁹", setOf(0, 2, 3, 7), mandatory = setOf(2, 3), 11),
            ChordDef("add¹¹", setOf(0, 4, 5, 7), mandatory = setOf(4, 5), 11),

            // 8 POINTS : Triades
            ChordDef("", setOf(0, 4, 7), mandatory = setOf(4), 8),
            ChordDef("ₘ", setOf(0, 3, 7), mandatory = setOf(3), 8),
            ChordDef("dim", setOf(0, 3, 6), mandatory = setOf(3, 6), 8),
            ChordDef("aug", setOf(0, 4, 8), mandatory = setOf(4, 8), 8),
            ChordDef("sus²", setOf(0, 2, 7), mandatory = setOf(2), 8),
            ChordDef("sus⁴", setOf(0, 5, 7), mandatory = setOf(5), 8),

            // 5 POINTS : Dyades (Intervalles)
            ChordDef("⁵", setOf(0, 7), mandatory = setOf(7), 5),
            ChordDef("", setOf(0, 4), mandatory = setOf(4), 5),
            ChordDef("ₘ", setOf(0, 3), mandatory = setOf(3), 5),

            // 3 POINTS : Note Seule
            ChordDef("", setOf(0), mandatory = setOf(), 3)
        )

        private val MULTI_NOTE_SEPARATORS = "[•/|+ ,]+".toRegex()

        private fun <K> cleanNotes(map: Map<K, String>): MutableMap<K, String> {
            return map.mapValuesTo(mutableMapOf()) { (_, text) ->
                var s = Pattern.compile("[()₁₂₃₄¹²³⁴]").matcher(text).replaceAll("")
                    .replace("'", "").replace(",", "").replace("z", "").replace("w", "")
                    .replace("@", "").replace("―", "").replace("—", "").trim()
                when {
                    // The first matching syllable wins; chromatic syllables map to the capital
                    // keys.
                    s.contains("di") -> "D"; s.contains("ri") -> "R"
                    s.contains("fi") -> "F"; s.contains("si") -> "S"
                    s.contains("ta") -> "T"; else -> s
                }
            }
        }

        private fun detectQuality(relativeIntervals: Set<Int>): QualityResult? {
            // Returns null when the root's own note is absent, as can happen when the bass text
            // differs from its map value.
            if (!relativeIntervals.contains(0)) return null
            var bestBaseChord: ChordDef? = null
            var bestWeight = -1

            for (chord in chordDefinitions) {
                // 1. Vérification des intervalles obligatoires (Tierce/Quinte/Septième)
                if (!relativeIntervals.containsAll(chord.mandatory)) continue

                // 2. Calcul des écarts
                val matchCount = relativeIntervals.count { it in chord.structure }
                val errorCount = relativeIntervals.count { it !in chord.structure }

                // 3. Tolérance aux erreurs
                // On autorise max 1 erreur sur les accords riches, 0 sur les dyades
                val maxErrors = if (chord.structure.size <= 2) 0 else 1
                if (errorCount > maxErrors) continue

                // 4. Scoring : On récompense le match, on pénalise lourdement l'erreur
                val score = chord.baseWeight + matchCount - (errorCount * 3)

                // Ties keep the earlier definition, so list order decides. {0,4,7} gives 8 + 3 =
                // 11 as a major triad; {0,4,7,10} gives 12 + 4 = 16 as a seventh.
                if (score > bestWeight) {
                    bestWeight = score
                    bestBaseChord = chord
                }
            }
            return bestBaseChord?.let { QualityResult(it.name, bestWeight) }
        }

        private fun findChordMatch(notes: Map<Int, String>): FullMatch? {
            // Text not found in the solfa table is dropped, so a slice with no known note gives
            // null.
            val semitones = notes.values.filter { it.isNotEmpty() }.mapNotNull { solfaToSemitones[it] }
            if (semitones.isEmpty()) return null
            val uniqueNotes = semitones.toSet()
            // Key 4 is read as the bass; if it is absent or unknown, the bass is -1, with no bass
            // candidate and no bass bonus.
            val bassNoteSolfa = notes[4]?.trim() ?: ""
            val bassSemitone = solfaToSemitones[bassNoteSolfa] ?: -1

            var bestMatch: FullMatch? = null
            var globalMaxWeight = -1

            // Candidat initial : la basse comme fondamentale, retenu s'il forme au moins une triade
            if (bassSemitone != -1) {
                // Adding 12 before the modulo keeps each interval in 0..11: root s (7) and note r
                // (2) give (2 - 7 + 12) % 12 = 7, a fifth.
                val intervals = uniqueNotes.map { (it - bassSemitone + 12) % 12 }.toSet()
                val res = detectQuality(intervals)
                // A dyad scores at most 5 + 2 = 7, so only a triad or richer reading lets the bass
                // stand as the root here.
                if (res != null && res.weight >= 8) {
                    bestMatch = FullMatch(bassSemitone, res.quality, bassSemitone)
                    globalMaxWeight = res.weight
                }
            }

            for (potentialRoot in uniqueNotes) {
                val intervals = uniqueNotes.map { (it - potentialRoot + 12) % 12 }.toSet()
                val res = detectQuality(intervals) ?: continue

                var finalWeight = res.weight
                // The bass bonus of 2 means the loop's own pass on the bass root always replaces
                // the initial candidate above.
                if (potentialRoot == bassSemitone) finalWeight += 2
                // These are the semitones of d r m f s l t, so roots on plain degrees win over
                // chromatic ones.
                if (potentialRoot in setOf(0, 2, 4, 5, 7, 9, 11)) finalWeight += 1

                // Strict comparison means ties keep the earlier root, in the order the notes first
                // appear.
                if (finalWeight > globalMaxWeight) {
                    globalMaxWeight = finalWeight
                    bestMatch = FullMatch(potentialRoot, res.quality, bassSemitone)
                }
            }
            return bestMatch
        }

        /**
         * Chords of one beat. voices maps each voice number to its solfa text (4 is the bass); a
         * text such as "d•r" holds several notes, one per slice. Each slice gives its chord as a
         * (name, degree) pair in the key, e.g. ("C", "I") for d m s in C, or ("G⁷/B", "V⁷") for
         * t, s r f in C; a slice with no known note gives null.
         */
        fun analyze(voices: Map<Int, String>, key: String): List<Pair<String, String>?> {
            val keyOffset = keyOffsets[key] ?: 0
            return splitSlices(voices).map { slice ->
                findChordMatch(cleanNotes(slice))?.let { match ->
                    val root = noteNames[(match.root + keyOffset) % 12]
                    // The bass is named only when it is not the root.
                    val bass = if (match.bass != -1 && match.bass != match.root) "/" + noteNames[(match.bass + keyOffset) % 12] else ""
                    Pair(root + match.quality + bass, semitoneToDegree.getValue(match.root) + match.quality)
                }
            }
        }

        private fun <K> splitSlices(input: Map<K, String>): List<Map<K, String>> {
            val splitVoices = input.mapValues { (_, text) ->
                val split = text.split(MULTI_NOTE_SEPARATORS).map { it.trim() }.filter { it.isNotEmpty() }
                // An empty voice stays as "" so it is still present in every slice.
                if (split.isEmpty()) listOf("") else split
            }
            val maxDepth = splitVoices.values.maxOfOrNull { it.size } ?: 1
            // Shorter voices repeat their last note: {1:"d•r", 2:"s"} gives [{1:d,2:s},
            // {1:r,2:s}].
            return (0 until maxDepth).map { index ->
                splitVoices.mapValues { (_, notes) -> if (index < notes.size) notes[index] else notes.last() }
            }
        }
    }
}
