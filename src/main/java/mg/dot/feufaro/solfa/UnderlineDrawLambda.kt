package mg.dot.feufaro.solfa

import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.dp

/**
 * Draws one horizontal line per underlineSpec entry of every tuo. An x or y of -1 makes the line
 * start at the left edge or run to the full width.
 */
class UnderlineDrawLambda(
    private val tuos: List<AnnotatedTUO>,
    private val timeUnit: TimeUnitObject,
    private val density: Density,
    private val lyrics: List<String>,
    private val text: String,
    private val color: Color,
    private val layoutResult: MutableState<TextLayoutResult?>,
    private val isHydratingVoiceValue: Boolean
) : Function1<DrawScope, kotlin.Unit> {
    override fun invoke(drawScope: DrawScope) {
        tuos.map { tuo ->
    tuo.underlineSpec.map { spec -> val x = spec.x; val y = spec.y; val isParen = spec.isNewParen
        val th = if (listOf(":", "!").contains(timeUnit.sep0))
            // Bracket indent is 8 dp after "!", 3 dp after ":", and none otherwise.
            if (timeUnit.sep0 == "!") 8f else 3f else 0f

        // make room at the start of the note if starting midway under a bracket
        val thPx = with(density) { th.dp.toPx() }
        // voiceNumber is 1-based, while layout lines and lyrics are 0-based.
        val vIdx = tuo.voiceNumber - 1

        // offset value
        val vLyr = lyrics.getOrNull(vIdx) ?: ""
        var left = if (x > -1) {
            val ls = layoutResult.value
                ?.getLineStart(vIdx)
                ?: 0
            val startIdx = ls + shifted(x, vLyr, isHydratingVoiceValue)
            val charRect = layoutResult.value
                ?.getCursorRect(startIdx)

            // fall back to zero if no start point was found
            if (isParen) (charRect?.left ?: 0f) + thPx
            else (charRect?.left ?: 0f)
        } else 0f

        // endpoint value
        var right = drawScope.size.width
        if (y > -1) {
            val ls = layoutResult.value
                ?.getLineStart(vIdx)
                ?: 0
            // The end index is one past y, plus one more when sep0 is ":" or "!", so the separator
            // is covered too.
            val endIdx = ls + shifted(y + (if (listOf(":", "!")
                    .contains(timeUnit.sep0)) 1 else 0) + 1,
                vLyr, isHydratingVoiceValue)
            // cap endpoint at the end of the text
            val normIdx = kotlin.math.min(endIdx, text.length)

            // if a point was found, set it, fall back to the full width if none
            val charRect = layoutResult.value
                ?.getCursorRect(normIdx)
            right = charRect?.right ?: drawScope.size.width
        }
        // vertically position underline relative to voice number
        val size = layoutResult.value?.size?.height ?: 0
        val voiceCount = text.count { it == '\n' } + 1
        // Rows are split evenly by newline count. With height 90 and three voices, voice 2 sits at
        // y 60.
        val fixedHeight = (vIdx + 1).toFloat() * size / voiceCount
        drawScope.drawLine(
            start = Offset(left, fixedHeight),
            end = Offset(right, fixedHeight),
            color = color)
    }
} }
}

/**
 * Index in the drawn line of the character at index [i] of the voice's AnnotatedTUO text: a line
 * that starts with a ">key>" prefix is drawn with one more character (the space after the key).
 */
private fun shifted(i: Int, line: String, isHydratingVoiceValue: Boolean): Int =
    if (isHydratingVoiceValue && line.startsWith(">")) i + 1 else i
