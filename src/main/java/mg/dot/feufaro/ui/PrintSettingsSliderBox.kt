/*
 * Renders one labelled setting: a text label, a value readout that floats above the track at the
 * thumb's position, and a Material 3 slider that snaps to 0.5-unit steps. It is stateless: it
 * shows the value it is given and reports each drag through onValueChange. The thumb and readout
 * only move once the caller stores the new value.
 */
package mg.dot.feufaro.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Slider
import androidx.compose.material3.SliderDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlin.math.roundToInt

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun FloatSlider(
    label: String,
    value: Float,
    range: ClosedFloatingPointRange<Float>,
    unit: String,
    onValueChange: (Float) -> Unit,
) {
    val labelColor = MaterialTheme.colorScheme.primary
    val trackColor = MaterialTheme.colorScheme.surfaceVariant
    // Valeur affichée, arrondie au pas de 0.5
    val step = (value * 2).roundToInt() / 2f

    Column(Modifier.fillMaxWidth()) {
        LabelRow(label)
        BoxWithConstraints(Modifier.fillMaxWidth()) {
            Box(Modifier.fillMaxWidth().height(20.dp)) {
                // constraints.maxWidth is in pixels, so the 30 dp shift below is converted with
                // density to match. With a value of 12 in 8..18 the ratio is 0.4, and the readout
                // starts at 0.4 × width minus 30 dp.
                val maxWidth = this@BoxWithConstraints.constraints.maxWidth.toFloat()
                val ratio = (value - range.start) / (range.endInclusive - range.start)
                val offset = maxWidth * ratio

                Text(
                    "${step} ${unit}",
                    modifier = Modifier.graphicsLayer {
                        translationX = offset - (30f * density)
                    },
                    fontSize = 11.sp,
                    fontWeight = FontWeight.Bold,
                    color = labelColor,
                )
            }
            // For 8..18: 10 / 0.5 = 20, minus 1 gives 19 inner stops, so 21 positions in all.
            Slider(
                value = value,
                onValueChange = { onValueChange(it) },
                valueRange = range,
                // On retire 1 car les steps excluent les extrémités,
                // et on divise par 0.5 pour un pas de 0.5 ; jamais négatif
                steps = (((range.endInclusive - range.start) / 0.5f).toInt() - 1).coerceAtLeast(0),
                modifier = Modifier.fillMaxWidth().padding(top = 15.dp),
                thumb = {
                    Box(Modifier.size(15.dp).background(labelColor, CircleShape))
                },
                track = {
                    SliderDefaults.Track(
                        sliderState = it,
                        modifier = Modifier.height(8.dp),
                        drawStopIndicator = null,
                        colors = SliderDefaults.colors(
                            activeTrackColor = labelColor,
                            inactiveTrackColor = trackColor,
                        )
                    )
                }
            )
        }
    }
}
