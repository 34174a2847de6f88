/*
 * Shows three labelled sliders for tempo, master volume and playback position on a rounded,
 * slightly translucent surface. Tempo, position and duration are read from the shared model's
 * flows as Compose state, so the panel recomposes whenever one of them changes. Volume comes in as
 * a plain value from the caller. Each slider passes its new value straight to a callback, so the
 * panel holds no state of its own and the caller decides what each change does.
 */
package mg.dot.feufaro.ui

import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Slider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import mg.dot.feufaro.midi.FMediaPlayer
import unnamed.SharedScreenModel

/**
 * MIDI panel (called by DrawerAnimatedContent): tempo in BPM, master volume and the position in
 * the piece, each a slider with its value. The host's layout values (auto-scroll, keyboard height,
 * padding, score scroll state) are taken as DrawerAnimatedContent passes them. The stop button is
 * drawn by the host beside the panel.
 */
@Composable
fun MidiControlPanel(
    autoScrollEnabled: Boolean,
    volumeLevel: Float,
    keyboardHeight: Float,
    contentPadding: Float,
    scrollState: ScrollState,
    onStop: () -> Unit,
    onSeek: (Float) -> Unit,
    onTempo: (Float) -> Unit,
    onVolume: (Float, Float) -> Unit,
    player: FMediaPlayer,
    model: SharedScreenModel,
    modifier: Modifier?
) {
    // collectAsState subscribes to the flow while this composition is alive, and each new value it
    // emits recomposes the panel.
    val bpm by model.currentBpmFlow.collectAsState()
    val position by model.currentPos.collectAsState()
    val duration by model.duration.collectAsState()

    Column(
        modifier = (modifier ?: Modifier)
            .fillMaxWidth()
            .padding(horizontal = 12.dp)
            .background(MaterialTheme.colorScheme.surface.copy(alpha = 0.9f), RoundedCornerShape(12.dp))
            .padding(8.dp)
    ) {
        // The tempo label truncates toward zero, so a BPM of 120.7 is shown as "120 BPM". The
        // slider is limited to 30–240.
        PanelSlider("Tempo", "${bpm.toInt()} BPM", bpm, 30f..240f, onTempo)
        // The level is shown as a truncated percentage, so 0.456 reads "45 %". The one slider
        // value is passed as both arguments of onVolume.
        PanelSlider("Volume", "${(volumeLevel * 100).toInt()} %", volumeLevel, 0f..1f) { onVolume(it, it) }
        // The thumb is clamped to [0, duration], and the range's upper bound is at least 1 so the
        // range is never empty. With duration 0 (no piece loaded), the thumb sits at 0 on a 0..1
        // track.
        PanelSlider(
            "Position", "${msToText(position)} / ${msToText(duration)}",
            position.coerceIn(0f, duration.coerceAtLeast(0f)), 0f..duration.coerceAtLeast(1f), onSeek
        )
    }
}

@Composable
private fun PanelSlider(label: String, valueText: String, value: Float, range: ClosedFloatingPointRange<Float>, onChange: (Float) -> Unit) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        Text(label, style = MaterialTheme.typography.labelMedium, modifier = Modifier.width(70.dp))
        // weight(1f) gives the slider all the width left between the fixed 70dp label and the 90dp
        // value text. The semantics description lets accessibility services announce the slider by
        // its label.
        Slider(
            value = value,
            onValueChange = onChange,
            valueRange = range,
            modifier = Modifier.weight(1f).semantics { contentDescription = label }
        )
        Text(valueText, style = MaterialTheme.typography.labelMedium, modifier = Modifier.padding(start = 8.dp).width(90.dp))
    }
}

/** Milliseconds as m:ss. */
private fun msToText(ms: Float): String {
    // Milliseconds are truncated to whole seconds and negatives are clamped to 0. For example,
    // 125900 ms becomes 125 s, which formats as "2:05".
    val s = (ms / 1000).toInt().coerceAtLeast(0)
    return "%d:%02d".format(s / 60, s % 60)
}
