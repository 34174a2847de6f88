/*
 * Builds one of two settings panels and exposes it as a composable lambda that a caller places
 * inside its own Column. The display panel covers fullscreen, screen orientation, dark theme, font
 * size and a four-slot colour palette. The player panel covers per-dynamic volume factors, the
 * instrument choice and the player switches. Every on-screen value is read from the MutableState
 * objects or plain holders passed in, and most changes go back out through the manager, the model,
 * the save callback or direct writes to Dynamic entries. Which panel is drawn depends only on
 * which public constructor built the object.
 */
package mg.dot.feufaro.ui

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.DarkMode
import androidx.compose.material.icons.filled.LightMode
import androidx.compose.material.icons.filled.Remove
import androidx.compose.material.icons.filled.ScreenRotation
import androidx.compose.material.icons.filled.StayCurrentLandscape
import androidx.compose.material.icons.filled.StayCurrentPortrait
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FilledIconButton
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.IconButtonColors
import androidx.compose.material3.IconButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Slider
import androidx.compose.material3.SliderDefaults
import androidx.compose.material3.Surface
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.russhwolf.settings.Settings
import kotlin.jvm.internal.Ref
import mg.dot.feufaro.DisplayConfigManager
import mg.dot.feufaro.SaveSettings
import mg.dot.feufaro.config.DisplayConfig
import mg.dot.feufaro.midi.Dynamic
import mg.dot.feufaro.midi.MidiInstrument
import unnamed.SharedScreenModel

/**
 * Holds the inputs for both panels in one set of nullable fields, and classId records which panel
 * applies. The private constructor is reached only through the two public ones. Each public
 * constructor fixes classId to 0 or 1, fills the fields its panel needs and sets every field of
 * the other panel to null. The non-null asserts at the top of each panel function depend on that
 * pairing, so a new field must be set by the matching constructor and nulled by the other.
 */
@OptIn(ExperimentalMaterial3Api::class)
class SettingsLambda5 private constructor(
    private val classId: Int,
    private val screenOptionsEnabled: Boolean,
    private val model: SharedScreenModel,
    private val settings: Settings,
    private val manager: DisplayConfigManager?,
    private val fullScreenState: MutableState<Boolean>?,
    private val saveSettings: SaveSettings?,
    private val onOrientationChanged: (() -> Unit)?,
    private val orientationState: MutableState<String>?,
    private val darkThemeState: MutableState<Boolean>?,
    private val displayConfigState: MutableState<DisplayConfig>?,
    private val fontSizeState: MutableState<Float>?,
    private val instruments: List<MidiInstrument>?,
    private val dynamicsEnabledState: MutableState<Boolean>?,
    private val dynamicsRefreshState: MutableState<Int>?,
    private val fontFamilyRef: Ref.ObjectRef<FontFamily>?,
    private val selectedInstrument: MidiInstrument?,
    private val instrumentIndexState: MutableState<Int>?,
    private val playerSwitchState: MutableState<Boolean>?,
    private val playerSliderState: MutableState<Boolean>?,
) {

    // Display settings section
    constructor(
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
        fontSizeState: MutableState<Float>,
    ) : this(
        classId = 0,
        screenOptionsEnabled = screenOptionsEnabled,
        model = model,
        settings = settings,
        manager = manager,
        fullScreenState = fullScreenState,
        saveSettings = saveSettings,
        onOrientationChanged = onOrientationChanged,
        orientationState = orientationState,
        darkThemeState = darkThemeState,
        displayConfigState = displayConfigState,
        fontSizeState = fontSizeState,
        instruments = null,
        dynamicsEnabledState = null,
        dynamicsRefreshState = null,
        fontFamilyRef = null,
        selectedInstrument = null,
        instrumentIndexState = null,
        playerSwitchState = null,
        playerSliderState = null,
    )

    // Dynamics, instrument and player settings section
    constructor(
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
        playerSliderState: MutableState<Boolean>,
    ) : this(
        classId = 1,
        screenOptionsEnabled = screenOptionsEnabled,
        model = model,
        settings = settings,
        manager = null,
        fullScreenState = null,
        saveSettings = null,
        onOrientationChanged = null,
        orientationState = null,
        darkThemeState = null,
        displayConfigState = null,
        fontSizeState = null,
        instruments = instruments,
        dynamicsEnabledState = dynamicsEnabledState,
        dynamicsRefreshState = dynamicsRefreshState,
        fontFamilyRef = fontFamilyRef,
        selectedInstrument = selectedInstrument,
        instrumentIndexState = instrumentIndexState,
        playerSwitchState = playerSwitchState,
        playerSliderState = playerSliderState,
    )

    /**
     * An extension on ColumnScope, so callers run it inside a Column, for example as content().
     * The lambda is built once per object, but it reads classId on every invocation.
     */
    val content: @Composable ColumnScope.() -> Unit = {
        when (classId) {
            // 0 selects the display panel and any other value the player panel; the constructors
            // only ever produce 0 or 1.
            0 -> DisplaySettings()
            else -> PlayerSettings()
        }
    }

    @Composable
    private fun DisplaySettings() {
        // These asserts unwrap fields that the display constructor always sets. Only classId 0
        // leads here, so none of them is null at this point.
        val manager = manager!!
        val fullScreenState = fullScreenState!!
        val saveSettings = saveSettings!!
        val onOrientationChanged = onOrientationChanged!!
        val orientationState = orientationState!!
        val darkThemeState = darkThemeState!!
        val displayConfigState = displayConfigState!!
        val fontSizeState = fontSizeState!!

        // The padded column that holds the whole display panel. It is also the ColumnScope that
        // lets the weighted Spacer further down push the reset button to the bottom.
        androidx.compose.foundation.layout.Column(modifier = Modifier.padding(16.dp), verticalArrangement = androidx.compose.foundation.layout.Arrangement.spacedBy(8.dp), horizontalAlignment = androidx.compose.ui.Alignment.Start) {
            // Fullscreen and orientation appear only when screenOptionsEnabled is true. The theme,
            // font-size and colour sections below are always shown.
            if (screenOptionsEnabled) {
                androidx.compose.foundation.layout.Row(
                    modifier = Modifier.fillMaxWidth(1.0f),
                    horizontalArrangement = androidx.compose.foundation.layout.Arrangement.SpaceBetween,
                    verticalAlignment = androidx.compose.ui.Alignment.CenterVertically
                ) {
                    Text(
                        "Mode Plein Écran",
                        color = androidx.compose.material3.MaterialTheme.colorScheme.onSurface,
                        style = androidx.compose.material3.MaterialTheme.typography.bodyMedium
                    )

                    // The Boolean from the switch is ignored, and the model is asked to toggle
                    // instead. This lambda never writes fullScreenState, so the switch shows
                    // whatever that state holds.
                    Switch(checked = fullScreenState.value, onCheckedChange = { model.toggleFullscreen() })

                }

                Column(
                    modifier = Modifier.fillMaxWidth(1.0f).padding(vertical = 4.dp),
                    verticalArrangement = Arrangement.spacedBy(8.dp),
                    horizontalAlignment = Alignment.Start
                ) {
                    Text(
                        "Orientation de l'écran",
                        color = MaterialTheme.colorScheme.onSurface,
                        style = MaterialTheme.typography.bodyMedium
                    )



                    Row(
                        modifier = Modifier.fillMaxWidth(1.0f),
                        horizontalArrangement = Arrangement.spacedBy(8.dp),
                        verticalAlignment = Alignment.Top
                    ) {
                        // Each triple holds the string stored in orientationState and saved, the
                        // label shown under the icon, and the icon. A button counts as selected by
                        // plain string equality, so "AUTO" matches only the exact value "AUTO".
                        val options = listOf(
                            Triple("LANDSCAPE", "Paysage", Icons.Filled.StayCurrentLandscape),
                            Triple("PORTRAIT", "Portrait", Icons.Filled.StayCurrentPortrait),
                            Triple("AUTO", "Auto", Icons.Filled.ScreenRotation),
                        )
                        options.forEach { option ->
                            val orient = option.first
                            val label = option.second
                            val icon = option.third
                            val selected: Boolean = orientationState.value == orient

                            // The click sets the state, then saves the same string, then runs the
                            // callback. By the time onOrientationChanged runs, orientationState
                            // already holds the new value. For example, tapping Portrait stores
                            // "PORTRAIT", saves "PORTRAIT", then calls the callback. Tapping the
                            // option that is already selected repeats all three steps.
                            IconButton(
                                onClick = {
                                    orientationState.value = orient
                                    saveSettings.save(orient)
                                    onOrientationChanged()
                                },
                                modifier = Modifier.weight(1.0f).height(50.dp),
                                colors = IconButtonColors(
                                    containerColor = if (selected) MaterialTheme.colorScheme.primary.copy(alpha = 0.15f) else Color.Transparent,
                                    contentColor = if (selected) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.onSurface,
                                    disabledContainerColor = MaterialTheme.colorScheme.onSecondary,
                                    disabledContentColor = MaterialTheme.colorScheme.onSecondary,
                                )
                            ) {
                                Column(horizontalAlignment = Alignment.CenterHorizontally) {
                                    Icon(icon, contentDescription = label)
                                    Text(label)
                                }
                            }
                        }
                    }
                }
                HorizontalDivider(color = MaterialTheme.colorScheme.surfaceVariant.copy(alpha = 0.5f))
            }
            androidx.compose.foundation.layout.Row(
                modifier = Modifier.fillMaxWidth().padding(vertical = 4.dp),
                horizontalArrangement = androidx.compose.foundation.layout.Arrangement.SpaceBetween,
                verticalAlignment = androidx.compose.ui.Alignment.CenterVertically
            ) {
                Text(
                    "Thème Sombre",
                    color = androidx.compose.material3.MaterialTheme.colorScheme.onSurface,
                    style = androidx.compose.material3.MaterialTheme.typography.bodyMedium
                )

                // The checked state and the thumb icon both come from darkThemeState, while
                // changes go to manager.setDarkTheme. The switch therefore moves only when
                // darkThemeState itself changes.
                Switch(
                    checked = darkThemeState.value,
                    onCheckedChange = { newValue -> manager.setDarkTheme(newValue) },
                    thumbContent = {
                        Icon(
                            imageVector = if (darkThemeState.value) Icons.Filled.DarkMode else Icons.Filled.LightMode,
                            contentDescription = null,
                            modifier = Modifier.size(SwitchDefaults.IconSize)
                        )
                    },
                    colors = SwitchDefaults.colors(
                        checkedThumbColor = MaterialTheme.colorScheme.primary,
                        checkedTrackColor = MaterialTheme.colorScheme.primary.copy(alpha = 0.4f),
                        checkedBorderColor = Color.Transparent,
                        checkedIconColor = Color.White,
                        uncheckedThumbColor = MaterialTheme.colorScheme.error,
                        uncheckedTrackColor = MaterialTheme.colorScheme.error.copy(alpha = 0.2f),
                        uncheckedBorderColor = Color.Transparent,
                        uncheckedIconColor = MaterialTheme.colorScheme.onTertiary
                    )
                )

            }
            HorizontalDivider(
                color = androidx.compose.material3.MaterialTheme.colorScheme.surfaceVariant.copy(
                    alpha = 0.5f
                )
            )
            Column(
                modifier = Modifier.fillMaxWidth().padding(vertical = 8.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp),
                horizontalAlignment = Alignment.Start
            ) {
                Text(
                    "Taille de la police",
                    color = androidx.compose.material3.MaterialTheme.colorScheme.onSurface,
                    style = androidx.compose.material3.MaterialTheme.typography.bodyMedium
                )

                androidx.compose.foundation.layout.Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.Center,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // The font size is changed only through the manager. This screen never writes
                    // fontSizeState, only displays it.
                    IconButton(
                        onClick = { manager.decreaseFontSize() },
                        modifier = Modifier.size(32.dp).background(
                            color = MaterialTheme.colorScheme.primary,
                            shape = CircleShape
                        ),
                    ) {
                        Icon(Icons.Filled.Remove, null)
                    }

                    Spacer(modifier = Modifier.width(16.dp))

                    // The field is read-only and its change handler is empty, so it only displays
                    // the value. It shows the Float's toString form, so a size of 16f appears as
                    // "16.0".
                    OutlinedTextField(
                        value = fontSizeState.value.toString(),
                        onValueChange = {},
                        modifier = Modifier.width(80.dp),
                        readOnly = true,
                        textStyle = MaterialTheme.typography.titleMedium.copy(textAlign = TextAlign.Center),
                        shape = RoundedCornerShape(12.dp)
                    )
                    Spacer(modifier = Modifier.width(16.dp))
                    IconButton(
                        onClick = { manager.increaseFontSize() },
                        modifier = Modifier.size(32.dp).background(
                            color = MaterialTheme.colorScheme.primary,
                            shape = CircleShape
                        ),
                        content = { Icon(Icons.Filled.Add, null) }
                    )
                }
            }
            HorizontalDivider(color = MaterialTheme.colorScheme.surfaceVariant.copy(alpha = 0.5f))

            androidx.compose.foundation.layout.Column(
                modifier = Modifier.fillMaxWidth().padding(vertical = 8.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp),
                horizontalAlignment = Alignment.Start
            ) {
                Text(
                    "Personnalisation des couleurs",
                    color = MaterialTheme.colorScheme.onSurface,
                    style = MaterialTheme.typography.bodyLarge,
                    fontWeight = FontWeight.Bold
                )
                // Each triple holds the visible label, the key passed to manager.updateColor, and
                // the current hex read from displayConfigState. The list is rebuilt on every
                // recomposition, so the swatches follow any change to that state.
                val colors = listOf(
                    Triple("Couleur Primaire", "primaryBlueHex", displayConfigState.value.primaryBlueHex),
                    Triple("Couleur Secondaire", "accentGreenHex", displayConfigState.value.accentGreenHex),
                    Triple("Couleur Tertiaire", "accentYellowHex", displayConfigState.value.accentYellowHex),
                    Triple("Autre couleur", "accentPinkHex", displayConfigState.value.accentPinkHex),
                )
                val availableColors = ThemeDefaults.availableColors
                colors.forEach { colorTriple ->
                    val expanded = remember { mutableStateOf(false) }
                    Column(
                        modifier = Modifier.fillMaxWidth(),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start
                    ) {
                        Row(
                            modifier = Modifier.fillMaxWidth().padding(vertical = 4.dp),
                            horizontalArrangement = Arrangement.SpaceBetween,
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            Text(colorTriple.first, style = MaterialTheme.typography.bodyMedium)
                            // The big swatch shows the current value, with Color.Gray passed to
                            // toColorOrDefault as the default. Tapping it opens or closes this
                            // row's palette.
                            Box(
                                modifier = Modifier.size(36.dp).clip(CircleShape)
                                    .background(toColorOrDefault(Color.Gray, colorTriple.third))
                                    .border(2.dp, MaterialTheme.colorScheme.outline, CircleShape)
                                    .clickable { expanded.value = !expanded.value }
                            )
                        }
                        // The palette for one slot animates in and out, and any number of slots
                        // can be open at the same time.
                        androidx.compose.animation.AnimatedVisibility(visible = expanded.value) {
                            Row(
                                modifier = Modifier.fillMaxWidth().padding(vertical = 4.dp),
                                horizontalArrangement = Arrangement.spacedBy(8.dp)
                            ) {
                                // One small swatch per entry in ThemeDefaults.availableColors. The
                                // entry equal to the current hex, compared as exact strings, gets
                                // a 2dp border and the others get 1dp. A tap sends the slot key,
                                // for example "accentGreenHex", and the chosen hex to the manager.
                                // The palette stays open afterwards.
                                availableColors.forEach { hex ->
                                    Box(
                                        modifier = Modifier.size(28.dp).clip(CircleShape)
                                            .background(toColorOrDefault(Color.Gray, hex))
                                            .border(
                                                if (hex == colorTriple.third) 2.dp else 1.dp,
                                                MaterialTheme.colorScheme.outline,
                                                CircleShape
                                            )
                                            .clickable { manager.updateColor(colorTriple.second, hex) }
                                    )
                                }
                            }
                        }
                    }
                }
            }
            // The weight takes up any spare height in the panel column and pushes the reset button
            // to the bottom. With no spare height it takes no space.
            androidx.compose.foundation.layout.Spacer(modifier = Modifier.weight(1.0f))
            // Reset is handed entirely to manager.resetColors. Nothing on this screen changes
            // directly; the swatches update only through displayConfigState.
            OutlinedButton(
                onClick = { manager.resetColors() },
                modifier = Modifier.fillMaxWidth(),
                shape = androidx.compose.foundation.shape.RoundedCornerShape(12.dp),
                colors = ButtonDefaults.outlinedButtonColors(contentColor = androidx.compose.material3.MaterialTheme.colorScheme.error),
            ) {
                Text("Réinitialiser")
            }
        }

    }

    @Composable
    private fun PlayerSettings() {
        // These asserts unwrap fields that the player constructor always sets. Only classId values
        // other than 0 lead here, and the constructors give that value only to the player panel.
        val instruments = instruments!!
        val dynamicsEnabledState = dynamicsEnabledState!!
        val dynamicsRefreshState = dynamicsRefreshState!!
        val fontFamilyRef = fontFamilyRef!!
        val selectedInstrument = selectedInstrument!!
        val instrumentIndexState = instrumentIndexState!!
        val playerSwitchState = playerSwitchState!!
        val playerSliderState = playerSliderState!!

        Column(
            modifier = Modifier.padding(top = 8.dp),
            verticalArrangement = Arrangement.spacedBy(2.dp),
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                "Réglage de la nuance",
                color = MaterialTheme.colorScheme.onSurface,
                style = MaterialTheme.typography.titleMedium,
                fontWeight = FontWeight.Bold
            )
            Surface(
                modifier = Modifier.fillMaxWidth(1.0f),
                shape = RoundedCornerShape(12.dp),
                color = MaterialTheme.colorScheme.surfaceContainerLow
            ) {
                Row(
                    modifier = Modifier.padding(horizontal = 16.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // The toggle stores the new flag and then bumps the refresh counter so the
                    // keyed block below is rebuilt. While the flag is off, the labels turn grey,
                    // each value label reads 1.00 and every slider and step button is disabled.
                    // The stored factors stay unchanged meanwhile.
                    Switch(
                        checked = dynamicsEnabledState.value,
                        onCheckedChange = {
                            dynamicsEnabledState.value = it
                            dynamicsRefreshState.value++
                        }
                    )
                }
            }
            // savedFactor is written directly on the Dynamic entries. Every write bumps
            // dynamicsRefreshState (a slider's once its drag ends), and keying on it throws away and rebuilds this block, so
            // sliders and labels read the factors again. The remembered interaction sources inside
            // are recreated on each bump.
            key(dynamicsRefreshState.value) {
                // Position of the neutral dynamic, 4 when it is missing
                val zeroIndex = Dynamic.entries.indexOf(Dynamic.ZERO).takeIf { it != -1 } ?: 4
                // A dark, translucent rounded panel behind the list of dynamics.
                Box(
                    modifier = Modifier.fillMaxWidth(1.0f)
                        .background(Color(0xFF121212).copy(alpha = 0.6f), RoundedCornerShape(16.dp))
                        .padding(8.dp),
                    contentAlignment = Alignment.Center
                ) {
                    Column(
                        modifier = Modifier.fillMaxWidth(1.0f),
                        verticalArrangement = Arrangement.spacedBy(0.dp),
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        // One row per Dynamic entry, in declaration order. Only the first row gets
                        // the global minus and plus buttons, and every other row puts 32dp spacers
                        // in their place so the labels and sliders line up in columns.
                        Dynamic.entries.forEachIndexed { index, dynamic ->
                            Row(
                                modifier = Modifier.padding(vertical = 0.dp),
                                horizontalArrangement = Arrangement.spacedBy(1.dp),
                                verticalAlignment = Alignment.CenterVertically
                            ) {
                                if (index == 0) {
                                    FilledIconButton(
                                        onClick = {
                                            Dynamic.entries.forEachIndexed { i, entry ->
                                                if (i != zeroIndex) {
                                                    // Lowers every factor except the one at zeroIndex by
                                                    // 0.1 and clamps the result to 0.1..2.5, the same
                                                    // range as the sliders. For example, 1.0 becomes
                                                    // 0.9, while 0.15 falls to 0.05 and is clamped up to
                                                    // 0.1. The refresh bump that follows makes the
                                                    // remembered slider values reload from savedFactor.
                                                    entry.savedFactor = (entry.savedFactor - 0.1f).coerceIn(0.1f, 2.5f)
                                                }
                                            }
                                            dynamicsRefreshState.value++
                                        },
                                        modifier = Modifier.size(32.dp),
                                        enabled = dynamicsEnabledState.value,
                                        colors = IconButtonDefaults.filledIconButtonColors(
                                            containerColor = Color(0xFF2C2C2C),
                                            contentColor = Color.White
                                        )
                                    ) {
                                        // The shared minus button; it is enabled only while
                                        // dynamics are switched on.
                                        Icon(Icons.Filled.Remove, null)
                                    }
                                } else {
                                    Spacer(modifier = Modifier.width(32.dp))
                                }
                                // The label is the entry's label in lower case. Its font comes
                                // from fontFamilyRef.element, read each time the row composes.
                                // Changing that holder alone does not cause a recomposition.
                                Text(
                                    dynamic.label.lowercase(),
                                    modifier = Modifier.width(30.dp),
                                    color = if (dynamicsEnabledState.value) MaterialTheme.colorScheme.onSecondary else Color.Gray,
                                    fontWeight = FontWeight.Bold,
                                    textAlign = TextAlign.Center,
                                    style = MaterialTheme.typography.displaySmall.copy(fontFamily = fontFamilyRef.element)
                                )
                                // The ZERO entry's slider is always disabled. The global buttons
                                // also skip it by index, so nothing in this panel changes its
                                // factor.
                                val sliderEnabled = dynamicsEnabledState.value && dynamic != Dynamic.ZERO
                                // The slider's value is remembered from savedFactor when the keyed
                                // block is built. Because the key changes after every external
                                // write, this value is read again from savedFactor rather than
                                // left showing an old number.
                                val sliderValue = remember { mutableStateOf(dynamic.savedFactor) }
                                // While dragging, each step updates both the remembered value and
                                // the entry's savedFactor. The refresh bump waits until the drag
                                // ends, so the block is not torn down in the middle of a drag.
                                Slider(
                                    value = sliderValue.value,
                                    onValueChange = {
                                        sliderValue.value = it
                                        dynamic.savedFactor = it
                                    },
                                    onValueChangeFinished = {
                                        dynamicsRefreshState.value++
                                    },
                                    modifier = Modifier.weight(1.0f).padding(horizontal = 8.dp).height(16.dp),
                                    enabled = sliderEnabled,
                                    colors = SliderDefaults.colors(
                                        activeTrackColor = Color(0xFF7C4DFF),
                                        inactiveTrackColor = Color(0xFF2C2C2C)
                                    ),
                                    thumb = {
                                        SliderDefaults.Thumb(
                                            interactionSource = remember { MutableInteractionSource() },
                                            enabled = dynamicsEnabledState.value && dynamic != Dynamic.ZERO
                                        )
                                    },
                                    track = { sliderState ->
                                        SliderDefaults.Track(
                                            sliderState = sliderState,
                                            enabled = dynamicsEnabledState.value && dynamic != Dynamic.ZERO
                                        )
                                    },
                                    valueRange = 0.1f..2.5f
                                )
                                // Formats with two decimals, using the default locale, so a French
                                // locale shows "1,00" rather than "1.00". While dynamics are off,
                                // the label reads 1.00 whatever factor is stored.
                                Text(
                                    String.format("%.2f", if (dynamicsEnabledState.value) dynamic.savedFactor else 1.0f),
                                    modifier = Modifier.width(30.dp),
                                    color = if (dynamicsEnabledState.value) Color(0xFFDEFF9A) else Color.DarkGray,
                                    fontSize = 11.sp,
                                    fontWeight = FontWeight.Bold,
                                    textAlign = TextAlign.Center
                                )
                                if (index == 0) {
                                    FilledIconButton(
                                        onClick = {
                                            Dynamic.entries.forEachIndexed { i, entry ->
                                                if (i != zeroIndex) {
                                                    // Mirrors the minus button: every entry except ZERO
                                                    // rises by 0.1 and is capped at 2.5. For example,
                                                    // 2.45 becomes 2.55 and is clamped to 2.5.
                                                    entry.savedFactor = (entry.savedFactor + 0.1f).coerceIn(0.1f, 2.5f)
                                                }
                                            }
                                            dynamicsRefreshState.value++
                                        },
                                        modifier = Modifier.size(32.dp),
                                        enabled = dynamicsEnabledState.value,
                                        colors = IconButtonDefaults.filledIconButtonColors(
                                            containerColor = Color(0xFF2C2C2C),
                                            contentColor = Color.White
                                        )
                                    ) {
                                        Icon(Icons.Filled.Add, null)
                                    }
                                } else {
                                    // Keeps the right edge aligned with the first row's plus
                                    // button.
                                    Spacer(modifier = Modifier.width(32.dp))
                                }
                            }
                        }
                    }
                }
            }
            HorizontalDivider(
                modifier = Modifier.padding(vertical = 12.dp),
                color = MaterialTheme.colorScheme.onSurfaceVariant.copy(alpha = 0.2f)
            )
            // Controls whether the instrument dialog is shown. It is remembered outside the keyed
            // block, so refresh bumps do not close the dialog, and its value is also passed to
            // PlayerSwitches.
            val showInstrumentPicker = remember { mutableStateOf(false) }
            Text(
                "Règlage des Instruments",
                modifier = Modifier.padding(bottom = 8.dp),
                color = MaterialTheme.colorScheme.onSurface,
                style = MaterialTheme.typography.bodyLarge,
                fontWeight = FontWeight.Bold
            )
            Surface(
                onClick = { showInstrumentPicker.value = true },
                modifier = Modifier.fillMaxWidth(1.0f),
                shape = RoundedCornerShape(12.dp),
                color = MaterialTheme.colorScheme.surfaceContainerHigh,
                border = BorderStroke(1.dp, MaterialTheme.colorScheme.outline.copy(alpha = 0.3f))
            ) {
                // Shows the name of the selectedInstrument passed to the constructor. It does not
                // look up instrumentIndexState.
                Text(selectedInstrument.name, modifier = Modifier.padding(16.dp))
            }
            if (showInstrumentPicker.value) {
                // The dialog gets the full list and the current index. Picking an entry tells the
                // model first, then stores the index and closes the dialog. Dismissing only closes
                // it, leaving the model and the index unchanged.
                InstrumentPickerDialog(
                    instruments,
                    instrumentIndexState.value,
                    { index ->
                        model.setInstrument(index)
                        // The index is stored after model.setInstrument, so the next dialog opens
                        // on the index the model was just given.
                        instrumentIndexState.value = index
                        showInstrumentPicker.value = false
                    },
                    { showInstrumentPicker.value = false }
                )
            }
            HorizontalDivider(
                modifier = Modifier.padding(vertical = 12.dp),
                color = MaterialTheme.colorScheme.onSurfaceVariant.copy(alpha = 0.2f)
            )
            Text(
                "Règlage du lecteur",
                modifier = Modifier.padding(bottom = 8.dp),
                color = MaterialTheme.colorScheme.onSurface,
                style = MaterialTheme.typography.bodyLarge,
                fontWeight = FontWeight.Bold
            )
            // The player switches sit on the same low-contrast surface as the dynamics toggle and
            // receive their own two state holders.
            Surface(
                modifier = Modifier.fillMaxWidth(1.0f),
                shape = RoundedCornerShape(12.dp),
                color = MaterialTheme.colorScheme.surfaceContainerLow
            ) {
                // The count-in and smart A-B switches, stored through settings.
                PlayerSwitches(showInstrumentPicker.value, settings, playerSwitchState, playerSliderState)
            }
        }
    }
}
