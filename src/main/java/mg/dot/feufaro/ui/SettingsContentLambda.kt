/*
 * Builds a scrollable settings panel with two accordions, general and audio, and a scrollbar drawn
 * over its right edge. All state comes in through the constructor as MutableState holders owned by
 * the caller, so the nested sections read and write the same values the caller sees. The two
 * accordion flags are toggled together, so a tap that opens one section leaves the other closed.
 * One remembered scroll state is shared by the column and the scrollbar.
 */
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
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.dp
import com.russhwolf.settings.Settings
import kotlin.jvm.internal.Ref
import mg.dot.feufaro.DisplayConfigManager
import mg.dot.feufaro.SaveSettings
import mg.dot.feufaro.config.DisplayConfig
import mg.dot.feufaro.midi.MidiInstrument
import unnamed.SharedScreenModel

/**
 * Holds every value the two sections need as constructor vals and keeps no state of its own, so a
 * new instance built with the same holders renders the same panel.
 */
internal class SettingsContentLambda(
    private val expandedGeneral: MutableState<Boolean>,
    private val expandedAudio: MutableState<Boolean>,
    private val enabled: Boolean,
    private val displayConfigManager: DisplayConfigManager,
    private val sharedScreenModel: SharedScreenModel,
    private val fullScreenState: MutableState<Boolean>,
    private val settings: Settings,
    private val saveSettings: SaveSettings,
    private val onOrientationChanged: () -> Unit,
    private val orientationState: MutableState<String>,
    private val darkThemeState: MutableState<Boolean>,
    private val displayConfigState: MutableState<DisplayConfig>,
    private val fontSizeState: MutableState<Float>,
    private val instruments: List<MidiInstrument>,
    private val dynamicsEnabledState: MutableState<Boolean>,
    private val dynamicsRefreshState: MutableState<Int>,
    private val fontFamilyRef: Ref.ObjectRef<FontFamily>,
    private val midiInstrument: MidiInstrument,
    private val instrumentIndexState: MutableState<Int>,
    private val countInState: MutableState<Boolean>,
    private val smartLoopState: MutableState<Boolean>
) {
    @Composable
    operator fun invoke() {
        // Remembered across recompositions so the scroll offset survives. The same object drives
        // both the column and the scrollbar, which keeps them in step.
        val scrollState = rememberScrollState()
        // The Box lets the scrollbar overlay the column instead of taking a place in its layout.
        // The 11 dp end padding keeps the content clear of the strip where the scrollbar sits.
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

                // Opening general closes audio, but closing general leaves audio as it was. For
                // example, with general false and audio true, a tap sets general to true and audio
                // to false.
                SettingsAccordion(
                    title = "Paramètres Général",
                    expanded = expandedGeneral.value,
                    onToggle = {
                        expandedGeneral.value = !expandedGeneral.value
                        if (expandedGeneral.value) expandedAudio.value = false
                    },
                ) {
                    // The arguments are positional, so their order must match the parameter order
                    // of GeneralSettingsSection. Swapping two states of the same type would still
                    // compile but would wire the wrong setting.
                    GeneralSettingsSection(
                        enabled,
                        displayConfigManager,
                        sharedScreenModel,
                        fullScreenState,
                        settings,
                        saveSettings,
                        onOrientationChanged,
                        orientationState,
                        darkThemeState,
                        displayConfigState,
                        fontSizeState
                    )
                }

                // This mirrors the general toggle: opening audio closes general, and closing audio
                // leaves general unchanged, so both sections can be closed at once.
                SettingsAccordion(
                    title = "Paramètres Audio & Nuances",
                    expanded = expandedAudio.value,
                    onToggle = {
                        expandedAudio.value = !expandedAudio.value
                        if (expandedAudio.value) expandedGeneral.value = false
                    },
                ) {
                    // Same positional rule.
                    AudioSettingsSection(
                        instruments, sharedScreenModel,
                        dynamicsEnabledState,
                        dynamicsRefreshState,
                        fontFamilyRef,
                        midiInstrument,
                        instrumentIndexState,
                        enabled,
                        settings,
                        countInState,
                        smartLoopState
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
