package mg.dot.feufaro.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.russhwolf.settings.Settings
import kotlin.jvm.internal.Ref
import mg.dot.feufaro.DisplayConfigManager
import mg.dot.feufaro.SaveSettings
import mg.dot.feufaro.midi.MidiInstrument
import unnamed.SharedScreenModel

/**
 * Holds every piece of state the settings panel needs so invoke can render it; the states come
 * from the caller and are only read or written here.
 */
internal class SettingsContentLambda(
    private val expandedGeneral: MutableState<Boolean>,
    private val expandedAudio: MutableState<Boolean>,
    private val enabled: Boolean,
    private val displayConfigManager: DisplayConfigManager,
    private val sharedScreenModel: SharedScreenModel,
    private val themeState: MutableState<AppTheme>,
    private val settings: Settings,
    private val saveSettings: SaveSettings,
    private val onReset: () -> Unit,
    private val sliderState: MutableState<Float>,
    private val switchState: MutableState<Boolean>,
    private val tempoState: MutableState<Int>,
    private val pitchState: MutableState<Float>,
    private val instruments: List<MidiInstrument>,
    private val volumeState: MutableState<Float>,
    private val reverbState: MutableState<Float>,
    private val instrumentRef: Ref.ObjectRef<MidiInstrument?>,
    private val midiInstrument: MidiInstrument,
    private val nuanceState: MutableState<Float>,
    private val nuanceState2: MutableState<Float>,
    private val nuanceState3: MutableState<Float>
) {
    @Composable
    operator fun invoke() {
        // Remembered so the scroll position survives recomposition; the same state drives both the
        // Column and the scrollbar overlay.
        val scrollState = rememberScrollState()
        androidx.compose.foundation.layout.Box(
            modifier = Modifier.fillMaxWidth().fillMaxHeight(1f)
        ) {
            // Contenu scrollable
            androidx.compose.foundation.layout.Column(
                modifier = Modifier.fillMaxWidth()
                    .padding(end = 11.dp)
                    .verticalScroll(scrollState),
                verticalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                HorizontalDivider(
                    color = MaterialTheme.colorScheme.outlineVariant,
                )

                SettingsAccordion(
                    title = "Paramètres Général",
                    expanded = expandedGeneral.value,
                    onToggle = {
                        expandedGeneral.value = !expandedGeneral.value
                        if (expandedGeneral.value) expandedAudio.value = false
                    },
                ) {
                    // Arguments are positional, so their order must match the parameters of
                    // GeneralSettingsSection.
                    GeneralSettingsSection(
                        enabled,
                        displayConfigManager,
                        sharedScreenModel,
                        themeState,
                        settings,
                        saveSettings,
                        onReset,
                        sliderState,
                        switchState,
                        tempoState,
                        pitchState
                    )
                }

                SettingsAccordion(
                    title = "Paramètres Audio & Nuances",
                    expanded = expandedAudio.value,
                    onToggle = {
                        expandedAudio.value = !expandedAudio.value
                        if (expandedAudio.value) expandedGeneral.value = false
                    },
                ) {
                    // Same positional rule; note the nuance states are not in adjacent slots.
                    AudioSettingsSection(
                        instruments, sharedScreenModel,
                        volumeState,
                        reverbState,
                        instrumentRef,
                        midiInstrument,
                        nuanceState,
                        enabled,
                        settings,
                        nuanceState2,
                        nuanceState3
                    )
                }
            }

            // Scrollbar overlay
            MyVerticalScrollbar(
                scrollState = scrollState,
                modifier = Modifier.align(Alignment.CenterEnd)
            ) {}
        }
    }
}
