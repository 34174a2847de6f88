package mg.dot.feufaro

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import mg.dot.feufaro.solfa.MarkerPopup
import mg.dot.feufaro.solfa.TUOEditState
import mg.dot.feufaro.solfa.TimeUnitObject
import mg.dot.feufaro.ui.SolfaKeyboardAnimatedContent
import mg.dot.feufaro.ui.SolfaKeyboardState
import unnamed.SharedScreenModel

/**
 * Points the solfa keyboard at one voice of the edited beat: notes and symbols are appended to it,
 * backspace strips its last note or octave mark, tab goes on to the next voice, close hides it.
 */
fun attachKeyboardToVoice(voiceIndex: Int, notes: SnapshotStateMap<Int, String>, keyboardState: SolfaKeyboardState) {
    keyboardState.activeVoiceIndex = voiceIndex
    keyboardState.isVisible = true
    keyboardState.onNoteInput = { note, _, _, _ -> TUODetailDialogSyntheticLambda43(notes, voiceIndex, keyboardState, 0)(note) }
    keyboardState.onCustomSymbol = { symbol, _ -> TUODetailDialogSyntheticLambda43(notes, voiceIndex, keyboardState, 1)(symbol) }
    keyboardState.onBackspace = TUODetailDialogSyntheticLambda38(notes, voiceIndex, keyboardState)::invoke
    keyboardState.onTabNextVoice = { attachKeyboardToVoice((voiceIndex + 1) % 4, notes, keyboardState) }
    keyboardState.onCloseDialog = { keyboardState.isVisible = false }
    syncKeyboardText(keyboardState, notes, mutableStateOf(voiceIndex))
}

/**
 * Edits one beat of the grid: the notes of each voice through the solfa keyboard (the beat's
 * template follows them), the syllables of each stanza, the rest before the first note ("z time",
 * the U line's pickup), and its marker from the markers popup (which saves at once). "Enregistrer"
 * hands the edit to onSave and clears a hairpin pending on this beat.
 */
@Composable
fun TUODetailDialog(
    editState: TUOEditState,
    timeUnitObject: TimeUnitObject,
    index: Int,
    tuoId: Long,
    selectedVoice: Int,
    screenModel: SharedScreenModel,
    notes: LinkedHashMap<Int, String>,
    onSave: (TUOEditState) -> Unit,
    onDismiss: () -> Unit,
    onCompleteSurah: ((Int) -> Unit)?,
) {
    val keyboardState = remember { SolfaKeyboardState() }
    val voiceNotes = remember { mutableStateMapOf<Int, String>().apply { putAll(notes) } }
    val originalNotes = remember { mutableStateMapOf<Int, String>().apply { putAll(editState.originalNotes) } }
    val originalLyrics = remember { mutableStateMapOf<Int, String>().apply { putAll(editState.originalLyricsByStanza) } }
    val lyricsLines = remember { mutableStateListOf<String>().apply { addAll(editState.originalLyricsByStanza.toSortedMap().values) } }
    val isEditMode = remember { mutableStateOf(false) }
    val markerText = remember { mutableStateOf(editState.marker) }
    val templateFragment = remember { mutableStateOf(editState.templateFragment) }
    val showMarkers = remember { mutableStateOf(false) }
    val silentDuration = remember { mutableStateOf(editState.silentDuration) }
    // The pickups ParseULine reads in "z<code>:": 0, 4, 8, 12, 14, 20 and 24 quarter-beat units.
    val durations = listOf("0", "4", "8", "C", "E", "K", "O")
    val hairPin = remember { mutableStateOf(screenModel.isPendingHairPinOnEdit.value) }
    LaunchedEffect(voiceNotes.toMap()) { syncTemplateFragment(editState, voiceNotes, templateFragment) }
    val density = LocalDensity.current
    Dialog(
        onDismissRequest = TUODetailDialogKtLambda3(false, keyboardState, onDismiss),
        properties = DialogProperties(usePlatformDefaultWidth = false)
    ) {
        Surface(shape = MaterialTheme.shapes.medium, modifier = Modifier.fillMaxWidth(0.9f)) {
            Column(Modifier.padding(12.dp).verticalScroll(rememberScrollState()), verticalArrangement = Arrangement.spacedBy(6.dp)) {
                Text("Temps $index  ${templateFragment.value}", style = MaterialTheme.typography.titleMedium)
                listOf("S", "A", "T", "B").forEachIndexed { voice, label ->
                    Row(
                        Modifier.fillMaxWidth().clickable { attachKeyboardToVoice(voice, voiceNotes, keyboardState) },
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Text(label, fontWeight = FontWeight.Bold, modifier = Modifier.width(28.dp),
                            color = if (keyboardState.isVisible && keyboardState.activeVoiceIndex == voice) MaterialTheme.colorScheme.primary
                            else MaterialTheme.colorScheme.onSurface)
                        Text(voiceNotes[voice] ?: "", style = MaterialTheme.typography.bodyLarge)
                    }
                }
                AnimatedVisibility(
                    visible = keyboardState.isVisible,
                    modifier = Modifier.fillMaxWidth().height(190.dp),
                    content = SolfaKeyboardAnimatedContent(keyboardState, density, 600f, 190f, false)
                )
                lyricsLines.forEachIndexed { i, line ->
                    OutlinedTextField(
                        value = line,
                        onValueChange = { syncLyricsLine(line, it, i, lyricsLines, editState) },
                        label = { Text("Strophe ${i + 1}") },
                        singleLine = true,
                        modifier = Modifier.fillMaxWidth()
                    )
                }
                Row(verticalAlignment = Alignment.CenterVertically) {
                    val shown = editState.copy(silentDuration = silentDuration.value)
                    Text("z time :", Modifier.weight(1f))
                    (0..1).forEach { step ->
                        IconButton(onClick = TUODetailDialogDurationAction(durations, shown, voiceNotes, originalNotes, originalLyrics, 1,
                            lyricsLines, editState.tuoIndex, { silentDuration.value = it.silentDuration }, templateFragment, markerText, step)
                        ) { TUODetailDialogArrowIcons(durations, shown, step)() }
                        if (step == 0) Text(silentDuration.value.takeIf { it in durations } ?: "")
                    }
                }
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Text("Marqueur : ${markerText.value.takeIf { it != "_" } ?: ""}", Modifier.weight(1f))
                    TextButton(onClick = { showMarkers.value = true }) { Text("Marqueurs") }
                }
                if (showMarkers.value) {
                    MarkerPopup(
                        IntOffset.Zero, { showMarkers.value = false },
                        TUODetailSaveMarkerAction(voiceNotes, originalNotes, originalLyrics, editState.tuoIndex, "",
                            onSave, isEditMode, markerText, templateFragment, mutableStateOf(""))
                    )
                }
                Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.End) {
                    TextButton(onClick = onDismiss) { Text("Annuler") }
                    Spacer(Modifier.width(8.dp))
                    Button(onClick = TUODetailDialogSyntheticLambda36(editState.tuoIndex, screenModel, templateFragment, mutableStateOf(editState.sep),
                        hairPin, voiceNotes, originalNotes, originalLyrics, editState.originalSep
                    ) { onSave(it.copy(lyricsByStanza = editState.lyricsByStanza, silentDuration = silentDuration.value)) }) { Text("Enregistrer") }
                }
            }
        }
    }
}
