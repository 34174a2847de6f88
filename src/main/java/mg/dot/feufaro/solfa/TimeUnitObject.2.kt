package mg.dot.feufaro.solfa

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.ProduceStateScope
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextMeasurer
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.style.BaselineShift
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlinx.coroutines.delay
import unnamed.SharedScreenModel

/**
 * Polls the player every 100 ms for the A-B loop points and flag, and never returns, so it runs
 * until the producing scope is cancelled. With no player the state is (-1, -1, false).
 */
internal suspend fun ProduceStateScope<Triple<Long, Long, Boolean>>.loopState(
    sharedScreenModel: SharedScreenModel
): Nothing {
    while (true) {
        val myPlayer = sharedScreenModel.get_mediaPlayer()
        value = if (myPlayer != null) {
            Triple(myPlayer.pointA, myPlayer.pointB, myPlayer.isLoopingAB)
        } else {
            Triple(-1L, -1L, false)
        }
        delay(100)
    }
}

fun measureBestWidth(
    items: MutableList<TimeUnitObject>,
    isReady: MutableState<Boolean>,
    density: Density, textMeasurer: TextMeasurer,
    noteStyle: TextStyle, maxWidth: MutableState<Dp>) {
    var bestPx = 0f
    // isReady stays false while widths are measured and turns true only after maxWidth is set.
    isReady.value = false
    items.forEach { tuo ->
        val fullText = tuo.noteAsMultiString()
        val textToRender = Transpose.transposeText(0, fullText).let { t ->
            if (tuo.pTemplate.hasMarker("\${L}"))
                SolfaLabels.toLabels(t) else t
        }

        val lines = textToRender.lines()

        var maxLineWidth = 0
        lines.forEach { line ->
            val lineStyle = SpanStyle(
                fontSize = 10.sp,
                baselineShift = BaselineShift.Superscript
            )
            val annotatedLine = buildAnnotatedString {
                // Text between ">" markers falls on odd token indices and is drawn small and
                // raised with a trailing space, so "a>b>c" gives "a", superscript "b ", then "c".
                val tokens = line.split(">")
                tokens.forEachIndexed { index, token ->
                    val isToTranspose = (index % 2 == 1)
                    if (isToTranspose) {
                        withStyle(lineStyle) {
                            append("$token ")
                        }
                    } else {
                        append(token)
                    }
                }
            }
            // Measured without wrapping on one line, so this is the width of the whole line.
            val lineWidth = textMeasurer.measure(annotatedLine, noteStyle, softWrap = false, maxLines = 1).size.width
            if (lineWidth > maxLineWidth) {
                maxLineWidth = lineWidth
            }
        }
        // Converted to dp, so bestPx holds the widest item in dp.
        val itemW = with(density) { maxLineWidth.toDp().value }
        if (itemW > bestPx) bestPx = itemW
    }
    // Five dp of padding is added, so an empty list still yields 5 dp.
    maxWidth.value = (bestPx + 5).dp
    isReady.value = true
}
