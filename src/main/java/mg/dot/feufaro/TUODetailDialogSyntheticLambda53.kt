/*
 * Variant 0 stores an edited lyric line, and every other variant transposes one note token by
 * index semitones and returns the new text.
 */
package mg.dot.feufaro

import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.runtime.snapshots.SnapshotStateMap
import java.util.regex.Pattern
import kotlin.jvm.internal.Ref
import mg.dot.feufaro.solfa.TUOEditState
import mg.dot.feufaro.solfa.Transpose

// Several lambda bodies share this class; [variant] selects the one that runs.
class TUODetailDialogSyntheticLambda53(
    val index: Int,
    val variant: Int,
    val first: Any?,
    val second: Any?,
    val third: Any?
) : (String) -> Any? {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(input: String): Any? {
        when (variant) {
            0 -> {
                val trimmed = input.trimStart()
                // Example: "  la la" is stored as "la la" in the line list at index and as "la la
                // " in the map under index + 1, so map keys run one ahead of list positions.
                val withSpace = if (trimmed.endsWith(" ")) trimmed else "$trimmed "
                (first as SnapshotStateList<String>)[index] = trimmed
                val editState = second as TUOEditState
                val updatedLyrics = editState.lyricsByStanza.toMutableMap()
                (third as SnapshotStateMap<Int, String>)[index + 1] = withSpace
                editState.copy(lyricsByStanza = updatedLyrics)
                return Unit
            }
            else -> {
                var result = input
                val trimmed = input.trim()
                // Blank input, and tokens made only of ':', '|', '•' or whitespace, are returned
                // exactly as given.
                if (trimmed.length != 0) {
                    // Bar lines, separators and whitespace are left untouched
                    val separator = Pattern.compile("[:|\u2022\\s]+")
                    if (!separator.matcher(trimmed).matches()) {
                        val match = (first as Regex).matchEntire(trimmed)
                        val semitones = index
                        // A token that the first regex does not match in full is treated as a key.
                        // Its leading commas and dots are kept as a prefix, and each match of the
                        // third regex in the rest is replaced by one keyToNumber entry.
                        if (match == null) {
                            val prefix = input.takeWhile { it == ',' || it == '.' }
                            val rest = input.drop(prefix.length)
                            var keyIndex = (semitones + (second as Ref.IntRef).element) % 12
                            // Kotlin's % keeps the dividend's sign, so a negative sum needs 12
                            // added: semitones -5 with an offset of 2 gives -3 % 12 = -3, then 9.
                            if (keyIndex < 0) {
                                keyIndex += 12
                            }
                            val key = Transpose.keyToNumber[keyIndex]
                            return prefix + (third as Regex).replace(rest) { key }
                        }
                        val fromNote = match.groupValues[1]
                        val fromSuffix = match.groupValues[2]
                        val toNote = match.groupValues[3]
                        val toSuffix = match.groupValues[4]
                        val noteToNumber = Transpose.noteToNumber
                        noteToNumber.indexOf(fromNote)
                        noteToNumber.indexOf(toNote)
                        // A full match yields two notes with suffixes, each transposed by the same
                        // semitones and joined as ">from>to".
                        result = ">" + Transpose.transpose(fromNote + fromSuffix, "C", "C", semitones) + ">" +
                            Transpose.transpose(toNote + toSuffix, "C", "C", semitones)
                    }
                }
                return result
            }
        }
    }
}
