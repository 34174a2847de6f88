/*
 * Routes many Compose callbacks through one function whose behaviour is picked by classId. Most
 * ids write the incoming value, or a size, position or filtered form of it, into the shared
 * MutableState s and return Unit. Id 10 instead reads s as a flag that gates drawing. Id 5 reads s
 * as a note template and returns a syllabified lyrics string built with the Solfa regexes. Casts
 * are not checked against classId, so each instance must be given the argument type its id
 * expects.
 */
package mg.dot.feufaro

import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.drawscope.ContentDrawScope
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntOffset
import mg.dot.feufaro.pdf.PageOrientation
import mg.dot.feufaro.pdf.PageSize
import mg.dot.feufaro.solfa.Solfa
import mg.dot.feufaro.solfa.SolfaLambda12
import unnamed.SharedScreenModelLambda5

class ScreenSolfaLambda4(
    private val classId: Int,
    private val s: MutableState<Any>,
) : Function1<Any?, Any?> {
    override fun invoke(p1: Any?): Any {
        when (classId) {
            0 -> {
                s.value = (p1 as LayoutCoordinates).size.width
                return Unit
            }
            1 -> {
                s.value = p1 as Int
                return Unit
            }

            2 -> {
                s.value = (p1 as LayoutCoordinates).size.height
                return Unit
            }

            3 -> {
                s.value = p1 as String
                return Unit
            }
            4 -> {
                val coordinates = p1 as LayoutCoordinates
                // The position is taken relative to the parent layout, falling back to the origin
                // when there is none; toInt truncates, so (12.7, 3.2) becomes IntOffset(12, 3).
                val position = coordinates.parentLayoutCoordinates
                    ?.localPositionOf(coordinates, Offset.Zero)
                    ?: Offset.Zero
                s.value = IntOffset(position.x.toInt(), position.y.toInt())
                return Unit
            }

            5 -> {
                // Splits the lyrics into syllables and merges the surplus ones so that
                // their count matches the number of notes in the template.
                val input = p1 as String
                val template = s.value as String
                // Letters other than z or Z each count as a note, so a template "drzm" gives 3.
                var noteCount = 0
                for (c in template) {
                    if (c.isLetter() && c.lowercaseChar() != 'z') {
                        noteCount++
                    }
                }
                val regex = Solfa.REGEX_COMMENT
                // Comment matches are collected from the raw input before any rewriting, and the
                // iterator is handed to SolfaLambda12 for the replacement below.
                val originalComments = regex.findAll(input).iterator()
                // Underscores mark syllable boundaries. Each stage adds one after a regex match.
                // The plain replaces then add one after every space, collapse "_\ _" to a space,
                // and delete "_\" and "_0".
                val stage1 = Solfa.REGEX_VOWELS_STAGE1.replace(input, "\$0_")
                val stage2 = Solfa.REGEX_VOWELS_STAGE2.replace(stage1, "\$1_")
                val stage3 = Solfa.REGEX_VOWELS_STAGE3.replace(stage2, "\$1_")
                    .replace(" ", " _")
                    .replace("_\\ _", " ")
                    .replace("_\\", "")
                    .replace("_0", "")
                val withNasals = Solfa.REGEX_MALAGASY_MN.replace(stage3, "\$1\$2_\$3")
                val withComments = regex.replace(
                    Solfa.REGEX_MALAGASY_MN_STAGE2.replace(withNasals, "\$1-_").replace("_n'", "n'_"),
                    SolfaLambda12(originalComments, 1)
                )
                // A second iterator is taken from the text after the first comment replacement and
                // is used only for the replacement just before splitting.
                val restoredComments = regex.findAll(withComments).iterator()
                val repeated = Solfa.REGEX_LYRICS_REPETITION.replace(withComments, SharedScreenModelLambda5(18))
                // Adds a hyphen before each marker not preceded by ?, :, comma, period, semicolon
                // or space, so "ma_ra" becomes "ma-_ra".
                val hyphenated = Regex("(?<![\\?:,\\.; ])_").replace(repeated, "-_")
                // "_-_" shrinks to "__"; the empty piece this leaves is dropped by the filter
                // after the split.
                val cleaned = Regex("_-(?=_)").replace(hyphenated, "_")
                // Removes a trailing marker and rewrites " -_" and "--_" so pieces do not start
                // with a stray or doubled hyphen.
                val trimmed = Regex("_$").replace(cleaned.replace(" -_", "_").replace("--_", "-_"), "")
                val syllables = regex.replace(trimmed, SolfaLambda12(restoredComments, 2))
                    .split("_")
                    .filter { it.isNotEmpty() }

                // Vowels, including accented forms, decide whether a merge may glue pieces
                // together without the "\ " separator.
                val vowels = "aeiouy\u00f2\u00e0\u00e9\u00ec\u1ef3AEIOUY"
                var result = input
                val size = syllables.size
                // Merging happens only when there are more syllables than notes; otherwise the
                // input is returned with only the final m/n hyphen swap.
                if (size > noteCount) {
                    val merged = syllables.toMutableList()
                    // Each pass folds the last piece into the one before it, so all overflow
                    // gathers at the end; 5 syllables for 3 notes runs two passes and leaves 3.
                    repeat(size - noteCount) {
                        val previousIndex = merged.size - 2
                        if (previousIndex >= 0) {
                            val previous = merged[previousIndex].trimEnd()
                            val lastIndex = merged.size - 1
                            val last = merged[lastIndex].trimStart()
                            val previousLetters = previous.replace("-", "")
                            val previousEndsWithVowel =
                                vowels.contains(if (previousLetters.isNotEmpty()) previousLetters.last() else ' ')
                            // A single consonant after a vowel-ending piece is glued on directly,
                            // so "ma-" plus "n" gives "ma-n"; anything else is joined with "\ ",
                            // and a piece that is empty after trimming just appends "\".
                            val joinDirectly = previousEndsWithVowel &&
                                last.length == 1 &&
                                !vowels.contains(last.first())
                            if (last.isNotEmpty()) {
                                if (joinDirectly) {
                                    merged[previousIndex] = previous + last
                                } else {
                                    merged[previousIndex] = previous + "\\ " + last
                                }
                            } else {
                                merged[previousIndex] = previous + "\\"
                            }
                            merged.removeAt(lastIndex)
                        }
                    }
                    // Pieces are joined with no separator because each still carries its own
                    // hyphen or spacing from the split.
                    result = merged.joinToString("")
                }
                // Moves a hyphen to after a following m or n, so "ma-n" becomes "man-".
                return Regex("-([mn])").replace(result, "\$1-")
            }

            6 -> {
                // Keeps only digits, so "12a3" stores "123" and an input with no digits stores an
                // empty string.
                s.value = (p1 as String).filter { it.isDigit() }
                return Unit
            }

            7 -> {
                s.value = p1 as String
                return Unit
            }

            8 -> {
                s.value = p1 as TextLayoutResult
                return Unit
            }

            9 -> {
                s.value = p1 as Boolean
                return Unit
            }

            10 -> {
                val drawScope = p1 as ContentDrawScope
                // Content is drawn only while the flag in s is true; otherwise the node draws
                // nothing.
                if (s.value as Boolean) {
                    drawScope.drawContent()
                }
                return Unit
            }

            11 -> {
                s.value = p1 as TextFieldValue
                return Unit
            }

            12 -> {
                s.value = p1 as Dp
                return Unit
            }

            13 -> {
                s.value = p1 as TextFieldValue
                return Unit
            }

            14 -> {
                s.value = p1 as Dp
                return Unit
            }

            15 -> {
                // The height is stored as a Float here, unlike id 2, which stores an Int.
                s.value = (p1 as LayoutCoordinates).size.height.toFloat()
                return Unit
            }

            16 -> {
                s.value = p1 as Boolean
                return Unit
            }

            17 -> {
                s.value = p1 as String
                return Unit
            }

            18 -> {
                s.value = p1 as String
                return Unit
            }

            19 -> {
                s.value = p1 as String
                return Unit
            }

            20 -> {
                s.value = p1 as String
                return Unit
            }

            21 -> {
                s.value = p1 as Boolean
                return Unit
            }

            22 -> {
                s.value = p1 as String
                return Unit
            }

            23 -> {
                s.value = p1 as String
                return Unit
            }

            24 -> {
                s.value = p1 as String
                return Unit
            }

            25 -> {
                s.value = p1 as String
                return Unit
            }

            26 -> {
                s.value = p1 as String
                return Unit
            }

            27 -> {
                // The tap position is only cast; any Offset sets the flag to true.
                p1 as Offset
                s.value = true
                return Unit
            }

            28 -> {
                // The Int indexes the enum entries; an out-of-range index throws
                // IndexOutOfBoundsException.
                s.value = PageSize.entries[p1 as Int]
                return Unit
            }

            else -> {
                // Every id above 28 lands here and picks the orientation by index.
                s.value = PageOrientation.entries[p1 as Int]
                return Unit
            }
        }
    }
}
