/*
 * Computes the text and alignment for one syllable placed in a cell of a grid of syllables,
 * padding it with non-breaking spaces so it fills or spreads past a given width. The syllable's
 * width comes from the text measurer. If it fits, it is padded on the right and aligned to the top
 * start. If it overflows, it is padded on one side, chosen by comparing the syllables in the rows
 * just below and above at the same column.
 */
package mg.dot.feufaro.solfa

import androidx.compose.ui.Alignment
import androidx.compose.ui.text.TextMeasurer
import androidx.compose.ui.text.TextStyle
import kotlin.jvm.functions.Function4

class TimeUnitObjectKtExternalSyntheticLambda0(
    private val measurer: TextMeasurer,
    private val style: TextStyle,
    private val availableWidth: Float,
    private val spaceWidth: Int
) : Function4<String, List<List<String>>, Int, Int, Pair<String, Alignment>> {
    override fun invoke(currentSyl: String, allT: List<List<String>>, row: Int, col: Int): Pair<String, Alignment> {
        var syllable = currentSyl
        var alignment = Alignment.Center
        // An empty syllable returns early with centre alignment and is never measured.
        if (syllable.length == 0) {
            return Pair("", alignment)
        }
        val textWidth = measurer.measure(syllable, style).size.width
        // A missing row or column counts as an empty neighbour, so a syllable with nothing below
        // gets length 0 here.
        val nextSyl = allT.getOrNull(row + 1)?.getOrNull(col) ?: ""
        var prevSyl = ""
        if (row > 0) {
            val previous = allT.getOrNull(row - 1)?.getOrNull(col)
            if (previous != null) {
                prevSyl = previous
            }
        }
        val overflow = textWidth.toFloat() - availableWidth
        var padCount = 0
        val overflows = overflow > 0.0f
        if (overflows && spaceWidth > 0) {
            // Example: text width 130, available 100, space width 8 gives overflow 30, then 30 / 8
            // = 3.75, truncated to 3, plus 1 gives 4 spaces.
            padCount = (overflow / spaceWidth).toInt() + 1
        }
        if (!overflows && availableWidth > 0.0f && spaceWidth > 0) {
            // Fill the remaining width with non-breaking spaces and align to the start
            val fill = (availableWidth / spaceWidth).toInt() - (syllable.length + 4)
            if (fill > 0) {
                alignment = Alignment.TopStart
                syllable = syllable + "\u00a0".repeat(fill)
            }
        } else if (overflows && spaceWidth > 0 && nextSyl.length < prevSyl.length) {
            syllable = "\u00a0".repeat(padCount) + syllable
        } else if (overflows && spaceWidth > 0) {
            syllable = syllable + "\u00a0".repeat(padCount)
        }
        return Pair(syllable, alignment)
    }
}
