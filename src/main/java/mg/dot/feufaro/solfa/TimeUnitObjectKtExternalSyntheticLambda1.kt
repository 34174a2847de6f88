/*
 * Draws the upper part of an oval as a 2-pixel stroke, 65% as wide as the drawing area and as tall
 * as the given height.
 */
package mg.dot.feufaro.solfa

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import kotlin.jvm.functions.Function1

class TimeUnitObjectKtExternalSyntheticLambda1(
    private val height: Float,
    private val color: Color
) : Function1<DrawScope, Unit> {
    override fun invoke(scope: DrawScope) {
        val arcWidth = scope.size.width * 0.65f
        val left = scope.size.width * 0.05f
        // From 200 to 340 degrees covers only the top of the oval; starting 5% in and raising it
        // by a tenth of the height places that curve near the top of the area.
        scope.drawArc(
            color = color,
            startAngle = 200.0f,
            sweepAngle = 140.0f,
            useCenter = false,
            topLeft = Offset(left, -height * 0.1f),
            size = Size(arcWidth, height),
            style = Stroke(width = 2.0f)
        )
    }
}
