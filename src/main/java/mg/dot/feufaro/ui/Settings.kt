package mg.dot.feufaro.ui

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import com.russhwolf.settings.Settings
import kotlin.jvm.internal.Ref
import mg.dot.feufaro.DisplayConfigManager
import mg.dot.feufaro.SaveSettings
import mg.dot.feufaro.config.DisplayConfig
import mg.dot.feufaro.midi.MidiInstrument
import unnamed.SharedScreenModel

/**
 * Header row that opens or closes its content; the arrow turns half a turn when open
 * (SettingsKtExternalSyntheticLambda8 class 0).
 */
@Composable
fun SettingsAccordion(title: String, expanded: Boolean, onToggle: () -> Unit, content: @Composable () -> Unit) {
    val rotation = animateFloatAsState(if (expanded) 180f else 0f)
    SettingsKtExternalSyntheticLambda8(onToggle, expanded, title, rotation, content)(Unit)
}

/** Full screen, orientation, dark theme, font size and colours (SettingsLambda5 class 0). */
@Composable
fun GeneralSettingsSection(
    screenOptionsEnabled: Boolean,
    manager: DisplayConfigManager,
    model: SharedScreenModel,
    fullScreenState: MutableState<Boolean>,
    settings: Settings,
    saveSettings: SaveSettings,
    onOrientationChanged: () -> Unit,
    orientationState: MutableState<String>,
    darkThemeState: MutableState<Boolean>,
    displayConfigState: MutableState<DisplayConfig>,
    fontSizeState: MutableState<Float>
) {
    Column {
        SettingsLambda5(
            screenOptionsEnabled, manager, model, fullScreenState, settings, saveSettings,
            onOrientationChanged, orientationState, darkThemeState, displayConfigState, fontSizeState
        ).content(this)
    }
}

/** Dynamics, instrument and player switches (SettingsLambda5 class 1). */
@Composable
fun AudioSettingsSection(
    instruments: List<MidiInstrument>,
    model: SharedScreenModel,
    dynamicsEnabledState: MutableState<Boolean>,
    dynamicsRefreshState: MutableState<Int>,
    fontFamilyRef: Ref.ObjectRef<FontFamily>,
    selectedInstrument: MidiInstrument,
    instrumentIndexState: MutableState<Int>,
    screenOptionsEnabled: Boolean,
    settings: Settings,
    playerSwitchState: MutableState<Boolean>,
    playerSliderState: MutableState<Boolean>
) {
    Column {
        SettingsLambda5(
            instruments, model, dynamicsEnabledState, dynamicsRefreshState, fontFamilyRef, selectedInstrument,
            instrumentIndexState, screenOptionsEnabled, settings, playerSwitchState, playerSliderState
        ).content(this)
    }
}

/**
 * "Décompte avant la lecture" ("isCountIn") and "A-B looping intelligent" ("smartBpoint"), each
 * stored as soon as it is switched (SettingsLambda9 class 3). While the picker is open only the
 * bare switches show.
 */
@Composable
fun PlayerSwitches(
    isPickerOpen: Boolean,
    sett: Settings,
    isCountdownEnabled: MutableState<Boolean>,
    isOpenLoop: MutableState<Boolean>
) {
    Column {
        PlayerSwitchRow("Décompte avant la lecture ", isPickerOpen, isCountdownEnabled) {
            isCountdownEnabled.value = it
            sett.putBoolean("isCountIn", it)
        }
        HorizontalDivider(modifier = Modifier.padding(vertical = 4.dp), color = MaterialTheme.colorScheme.onSurfaceVariant.copy(alpha = 0.2f))
        PlayerSwitchRow("A-B looping intelligent", isPickerOpen, isOpenLoop) {
            isOpenLoop.value = it
            sett.putBoolean("smartBpoint", it)
        }
    }
}

@Composable
private fun PlayerSwitchRow(title: String, isPickerOpen: Boolean, state: MutableState<Boolean>, onCheckedChange: (Boolean) -> Unit) {
    Row(
        modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 8.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(text = title, modifier = Modifier.padding(bottom = 8.dp), color = MaterialTheme.colorScheme.onSurface, fontWeight = FontWeight.Normal, style = MaterialTheme.typography.bodyMedium)
        Row(horizontalArrangement = Arrangement.spacedBy(10.dp), verticalAlignment = Alignment.CenterVertically) {
            // The label names the action a tap would take.
            if (!isPickerOpen) {
                Text(text = if (state.value) "Désactiver" else "Activer", style = MaterialTheme.typography.bodyMedium)
            }
            Switch(
                checked = state.value,
                onCheckedChange = onCheckedChange,
                modifier = Modifier.size(45.dp),
                colors = SwitchDefaults.colors(
                    checkedThumbColor = MaterialTheme.colorScheme.onPrimary,
                    checkedTrackColor = MaterialTheme.colorScheme.primary,
                    uncheckedThumbColor = MaterialTheme.colorScheme.outline,
                    uncheckedTrackColor = MaterialTheme.colorScheme.surfaceContainerHighest,
                    uncheckedBorderColor = MaterialTheme.colorScheme.outline
                )
            )
        }
    }
}

/**
 * List of instruments as "program - name" rows; a pick passes the instrument's program to
 * onSelect. selectedIndex is the current program.
 */
@Composable
fun InstrumentPickerDialog(
    instruments: List<MidiInstrument>,
    selectedIndex: Int,
    onSelect: (Int) -> Unit,
    onDismiss: () -> Unit
) {
    Dialog(onDismissRequest = onDismiss) {
        Surface(shape = RoundedCornerShape(16.dp), modifier = Modifier.fillMaxHeight(0.8f)) {
            Column(modifier = Modifier.padding(16.dp)) {
                // Header row (SettingsButtonContent else branch)
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text("Choisir un Instrument", fontSize = 20.sp, fontWeight = FontWeight.Bold)
                    IconButton(onClick = onDismiss) {
                        Icon(Icons.Filled.Close, contentDescription = "Fermer")
                    }
                }
                val row = InstrumentPickerItem(instruments, selectedIndex) { onSelect(it.program) }
                LazyColumn {
                    items(instruments.size) { index -> row(this, index) }
                }
            }
        }
    }
}

/** The 128 General MIDI programs, in program order. */
val generalMidiInstruments: List<MidiInstrument> = listOf(
    "Acoustic Grand Piano", "Bright Acoustic Piano", "Electric Grand Piano", "Honky-tonk Piano",
    "Electric Piano 1", "Electric Piano 2", "Harpsichord", "Clavinet",
    "Celesta", "Glockenspiel", "Music Box", "Vibraphone",
    "Marimba", "Xylophone", "Tubular Bells", "Dulcimer",
    "Drawbar Organ", "Percussive Organ", "Rock Organ", "Church Organ",
    "Reed Organ", "Accordion", "Harmonica", "Tango Accordion",
    "Acoustic Guitar (nylon)", "Acoustic Guitar (steel)", "Electric Guitar (jazz)", "Electric Guitar (clean)",
    "Electric Guitar (muted)", "Overdriven Guitar", "Distortion Guitar", "Guitar Harmonics",
    "Acoustic Bass", "Electric Bass (finger)", "Electric Bass (pick)", "Fretless Bass",
    "Slap Bass 1", "Slap Bass 2", "Synth Bass 1", "Synth Bass 2",
    "Violin", "Viola", "Cello", "Contrabass",
    "Tremolo Strings", "Pizzicato Strings", "Orchestral Harp", "Timpani",
    "String Ensemble 1", "String Ensemble 2", "Synth Strings 1", "Synth Strings 2",
    "Choir Aahs", "Voice Oohs", "Synth Voice", "Orchestra Hit",
    "Trumpet", "Trombone", "Tuba", "Muted Trumpet",
    "French Horn", "Brass Section", "Synth Brass 1", "Synth Brass 2",
    "Soprano Sax", "Alto Sax", "Tenor Sax", "Baritone Sax",
    "Oboe", "English Horn", "Bassoon", "Clarinet",
    "Piccolo", "Flute", "Recorder", "Pan Flute",
    "Blown Bottle", "Shakuhachi", "Whistle", "Ocarina",
    "Lead 1 (square)", "Lead 2 (sawtooth)", "Lead 3 (calliope)", "Lead 4 (chiff)",
    "Lead 5 (charang)", "Lead 6 (voice)", "Lead 7 (fifths)", "Lead 8 (bass + lead)",
    "Pad 1 (new age)", "Pad 2 (warm)", "Pad 3 (polysynth)", "Pad 4 (choir)",
    "Pad 5 (bowed)", "Pad 6 (metallic)", "Pad 7 (halo)", "Pad 8 (sweep)",
    "FX 1 (rain)", "FX 2 (soundtrack)", "FX 3 (crystal)", "FX 4 (atmosphere)",
    "FX 5 (brightness)", "FX 6 (goblins)", "FX 7 (echoes)", "FX 8 (sci-fi)",
    "Sitar", "Banjo", "Shamisen", "Koto",
    "Kalimba", "Bagpipe", "Fiddle", "Shanai",
    "Tinkle Bell", "Agogo", "Steel Drums", "Woodblock",
    "Taiko Drum", "Melodic Tom", "Synth Drum", "Reverse Cymbal",
    "Guitar Fret Noise", "Breath Noise", "Seashore", "Bird Tweet",
    "Telephone Ring", "Helicopter", "Applause", "Gunshot"
).mapIndexed { program, name -> MidiInstrument(program, "♪", name) }
