/*
 * Draws a hairpin as two thin lines that join at mid-height, reaching back to the left over the
 * blocks between the range's start block and this unit's block.
 */
package mg.dot.feufaro.solfa

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import kotlin.jvm.functions.Function1

class TimeUnitObjectKtExternalSyntheticLambda2(
    private val range: HairpinRange,
    private val tuo: TimeUnitObject,
    private val height: Float,
    private val color: Color
) : Function1<DrawScope, Unit> {
    override fun invoke(scope: DrawScope) {
        val symbol = range.symbol
        val startBlock = range.startBlock
        // For '>' the open end lies (numBlock - startBlock) block widths to the left, drawn at
        // negative x outside this area; for any other symbol it is this block's centre.
        val startX = if (symbol == '>') -scope.size.width * (tuo.numBlock - startBlock)
        else scope.size.width / 2
        val endX: Float
        if (symbol == '>') {
            endX = scope.size.width / 2
        } else {
            val step = -scope.size.width
            endX = (tuo.numBlock - startBlock) * step
        }
        // Example: width 40, numBlock 5, startBlock 2, height 20 and '>' give lines from (-120,
        // -6) and (-120, 8) that meet at (20, 1).
        val top = -height * 0.3f
        val spread = height * 0.7f
        val middle = spread / 2 + top
        // Two lines meeting at the middle height form the hairpin
        scope.drawLine(color, Offset(startX, 0.0f + top), Offset(endX, middle), strokeWidth = 0.5f)
        scope.drawLine(color, Offset(startX, spread + top), Offset(endX, middle), strokeWidth = 0.5f)
    }
}
