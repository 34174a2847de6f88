package mg.dot.feufaro.solfa

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.geometry.Offset
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.rememberTextMeasurer
import androidx.compose.ui.text.style.TextOverflow
import mg.dot.feufaro.data.GridTUOData
import org.koin.compose.koinInject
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
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.window.Popup
import mg.dot.feufaro.saveTuoEditIfPending
import mg.dot.feufaro.viewmodel.SolfaScreenModel
import kotlin.math.roundToInt
import androidx.compose.foundation.layout.offset
import androidx.compose.ui.text.font.DeviceFontFamilyName
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontListFontFamily
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import mg.dot.feufaro.midi.Dynamic

class TimeUnitObject(val pTemplate: PTemplate, val prevTUO: TimeUnitObject?, size: Int) {

    var mutableNoteVersion by mutableStateOf(0)
    val tuNotes = ArrayList<TUNote>()
    var annotated = false
    companion object {
        var nbBlock = 0
        var _hasMarker by mutableStateOf(false)
        var lastHairPinStart = -1
        var lastHairPinSymbol: Char? = null
        var sep1 = ""
    }
    /**
     * Counts every instance; the first is 1.
     */
    val numBlock = ++nbBlock
    val lyrics = ArrayList<POneStanzaLyrics>()
    /**
     * Runs before init, so this captures the previous TUO's separatorAfter; init then overwrites
     * sep1 with this template's value for the next TUO.
     */
    var sep0 = sep1
    var markerBefore: String  = ""
    var transposeOldKey = ""
    val firstTuoIndex = -1

    init {
        sep1 = pTemplate.separatorAfter
        // Only an empty template pre-fills size blank slots; otherwise addBlank creates them.
        if (pTemplate.template == "") {
            for (i in 0 until size) {
                tuNotes.add(i, TUNote())
            }
        }
    }

    fun addBlank(category: Char, colTuoState: Int) {
        val strCategory =
            if ((category == '-') || (category == 'w')) "-" else ""
        // Appends to an existing slot. Otherwise a new TUNote is inserted, so colTuoState must not
        // exceed tuNotes.size.
        tuNotes.getOrNull(colTuoState)?.detailNote?.add(Note(strCategory)) ?: run {
            val note = TUNote()
            note.detailNote.add(Note(strCategory))
            note.addMarker('0', markerBefore)

            tuNotes.add(colTuoState, note)
        }
        tuNotes[colTuoState].addMarker('0', "")
    }

    fun annotations(): ArrayList<AnnotatedTUO> {
        val artifacts = tuNotes.mapNotNull { it.annotations }
        return ArrayList(artifacts)
    }

    fun getSingleSyllable(colTuo: Int): ArrayList<String> {
        val result = ArrayList<String>()
        lyrics.forEach {
            it.toList(colTuo)?.forEachIndexed { index, current ->
                val syllable = current.trim()
                // Row-wise merge of stanzas, e.g. ["a","b"] and ["c"] give ["a c","b"].
                if (index < result.size) result[index] = (result[index] + ' ' + syllable).trim()
                else result.add(syllable)
            }
        }
        return result
    }

    fun hasHairPin(): Char? {
        return if (pTemplate.hasMarker("\${<}")) '<' else if (pTemplate.hasMarker("\${>}")) '>' else if (pTemplate.hasMarker("\${=}")) '=' else null
    }

    fun litanyText(i: Int): String? {
        return if (pTemplate.hasMarker("\${L}")) {
            lyrics.firstNotNullOfOrNull { lyricBlock ->
                lyricBlock.litany[i]
            }?.takeIf { it.isNotBlank() }
        } else null
    }

    fun lyricsAsMultiString(colTuo: Int): String {
        val result = emptyList<String>().toMutableList()
        lyrics.forEach {
            it.toList(colTuo)?.forEachIndexed { index, current ->
                val prev: String = current
                // Pad so row index exists. Each stanza adds a non-breaking space, and empty rows
                // become one.
                while (result.count() <= index) {
                    result.add(index, "")
                }
                val value = result[index] + '\u00A0' + prev
                result[index] = value
            }
        }
        return result.joinToString("\n") { singleSyllableNode ->
            if (singleSyllableNode == "") "\u00A0" else singleSyllableNode
        }
    }

    fun noteAsMultiString(): String {
        var sep = sep0
        // "!" prints as "|", ":" is kept, and any other separator is dropped.
        if (sep == "!") sep = "|"
        else if (sep != ":") sep = ""

        var newTransposeOldKey = "" // key set by a ${c:..} marker of this TUO
        var changeKey = false
        val objects = pTemplate.markers.map {
            // Captures one or two characters after "${c:"; if several markers match, the last one
            // wins.
            val regEx = Regex("^\\$\\{c:(..?)\\}")
            val regResult = regEx.find(it.code)
            regResult?.let { newKey ->
                newTransposeOldKey = newKey.groupValues[1]
                changeKey = true
            }
            true
        }
        var oldKey = ""
        // With no ${c:..} marker, inherit the previous TUO's key. With one, the previous key
        // becomes oldKey, defaulting to "Bb" when there is no previous TUO.
        if (!changeKey) {
            // Keep the key of the previous TUO if it differs, else keep the current one
            if (transposeOldKey != prevTUO?.transposeOldKey) {
                transposeOldKey = prevTUO?.transposeOldKey ?: transposeOldKey
            }
        } else {
            this.transposeOldKey = newTransposeOldKey
            oldKey = prevTUO?.transposeOldKey ?: "Bb"
        }

        if (pTemplate.template == "z") {
            return "$sep\n$sep\n$sep\n$sep"
        }
        // The first TUNote is never printed.
        return tuNotes.drop(1).joinToString("\n") { singleSyllableNode ->
            singleSyllableNode.noteAsString(sep, newTransposeOldKey, oldKey)
        }
    }
}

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
    var bestDp = 0f
    // isReady stays false while widths are measured and turns true only after maxWidth is set.
    isReady.value = false
    items.forEach { tuo ->
        val fullText = tuo.noteAsMultiString()
        val textToRender = Transpose.transposeText(0, fullText).let { t ->
            if (tuo.pTemplate.hasMarker("\${L}"))
                SolfaLabels.toLabels(t) else t
        }

        // The syllables of every stanza too, so a beat's words don't run into the next beat's.
        val lines = textToRender.lines() + (0 until (tuo.lyrics.maxOfOrNull { it.lyrics.size } ?: 0)).flatMap { tuo.lyricsAsMultiString(it).lines() }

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
        // Converted to dp, so bestDp holds the widest item in dp.
        val itemW = with(density) { maxLineWidth.toDp().value }
        if (itemW > bestDp) bestDp = itemW
    }
    // Five dp of padding is added, so an empty list still yields 5 dp.
    maxWidth.value = (bestDp + 5).dp
    isReady.value = true
}

/** A voice's line as drawn: brackets dropped, a ">key>" prefix small and raised with a trailing space. */
private fun styledNoteLine(line: String) = buildAnnotatedString {
    line.filterNot { it in "()[]" }.split(">").forEachIndexed { index, token ->
        if (index % 2 == 1) withStyle(SpanStyle(fontSize = 10.sp, baselineShift = BaselineShift.Superscript)) {
            append("$token ")
        } else append(token)
    }
}

/**
 * One beat of the grid: its markers when the song has any (TuoHeaderDecorations), the notes of
 * every voice (TUNote glyphs, transposed by transpToCInt, as labels under a ${L} marker), the
 * slurs and brackets underlined (AnnotatedTUO through
 * UnderlineDrawLambda), a hairpin when one runs through it, then the syllables of the selected
 * stanza.
 */
@Composable
fun TimeUnitComposable(
    timeUnit: TimeUnitObject,
    blockIndex: Int,
    columnCount: Int,
    isRequestFocus: Boolean,
    isError: Boolean,
    focusRequester: FocusRequester,
    transpToCInt: Int,
    hairPinRange: HairpinRange?,
    isCompact: Boolean,
    abModeState: SharedScreenModel.ABModeState?,
    model: SharedScreenModel = koinInject()
) {
    val stanza = model.stanza.collectAsState().value
    val density = LocalDensity.current
    val lineColor = MaterialTheme.colorScheme.onBackground
    val text = Transpose.transposeText(transpToCInt, timeUnit.noteAsMultiString()).let {
        if (timeUnit.pTemplate.hasMarker("\${L}")) SolfaLabels.toLabels(it) else it
    }
    val lines = text.lines()
    // Built once per beat and in grid order, because an open bracket carries over to the next beat.
    if (!timeUnit.annotated) {
        lines.forEachIndexed { i, line -> timeUnit.tuNotes.getOrNull(i + 1)?.annotations = AnnotatedTUO(line, i + 1) }
        timeUnit.annotated = true
    }
    val layoutResult = remember { mutableStateOf<TextLayoutResult?>(null) }
    val shown = buildAnnotatedString {
        lines.forEachIndexed { i, line ->
            if (i > 0) append("\n")
            append(styledNoteLine(line))
        }
    }
    Column {
        if (TimeUnitObject._hasMarker) TuoHeaderDecorationsLambda(
            timeUnit, MaterialTheme.colorScheme.secondary, 2f,
            mapOf("text" to MaterialTheme.typography.labelSmall,
                "dynamic" to MaterialTheme.typography.labelMedium.copy(fontWeight = FontWeight.Bold, fontStyle = FontStyle.Italic)),
            dynamicFont, wordFont, symbolFont
        )()
        Text(
            text = shown,
            softWrap = false,
            color = if (isError) MaterialTheme.colorScheme.error else Color.Unspecified,
            style = MaterialTheme.typography.bodyLarge,
            onTextLayout = { layoutResult.value = it },
            modifier = Modifier.drawBehind {
                UnderlineDrawLambda(
                    timeUnit.annotations(), timeUnit, density, lines, shown.text, lineColor, layoutResult,
                    lines.any { it.startsWith(">") }
                )(this)
                hairPinRange?.let { TimeUnitObjectKtExternalSyntheticLambda2(it, timeUnit, size.height, lineColor)(this) }
            }
        )
        Text(
            text = timeUnit.litanyText(stanza) ?: timeUnit.lyricsAsMultiString(stanza),
            softWrap = false,
            overflow = TextOverflow.Visible,
            style = MaterialTheme.typography.bodyMedium
        )
    }
}

// The header decorations' fonts (FontFamily of fonts is a FontListFontFamily): a serif for
// dynamics, a sans-serif for words, bold for symbols.
private val dynamicFont = FontFamily(Font(DeviceFontFamilyName("serif"))) as FontListFontFamily
private val wordFont = FontFamily(Font(DeviceFontFamilyName("sans-serif"))) as FontListFontFamily
private val symbolFont = FontFamily(Font(DeviceFontFamilyName("sans-serif"), FontWeight.Bold)) as FontListFontFamily

/**
 * A beat's header decorations: its markers as the MIDI markers read them (PTemplate.markerToString,
 * parseMarkers: D.C., Fine, ♩=90, Dô dia G, p, f, 𝄐 ...) on one small line above its notes in
 * iconColor, moved down by annoYOffset dp. Dynamics take textStyles["dynamic"] in fontFamily,
 * symbols bigFont, the rest textStyles["text"] in regularFont. A beat without markers keeps the
 * empty line, so its notes stay level with its neighbours'.
 */
@Composable
fun TuoHeaderDecorations(
    timeUnit: TimeUnitObject,
    iconColor: Color,
    annoYOffset: Float,
    textStyles: Map<String, TextStyle>,
    fontFamily: FontListFontFamily,
    regularFont: FontListFontFamily,
    bigFont: FontListFontFamily
) {
    val markers = parseMarkers(timeUnit.pTemplate.markerToString().replace(Regex("""\$\{([^}]*)\}|\$."""), " $1 "))
    val text = buildAnnotatedString {
        markers.forEachIndexed { i, marker ->
            if (i > 0) append(" ")
            val style = when {
                Dynamic.entries.any { it.label == marker } -> textStyles.getValue("dynamic").toSpanStyle().copy(fontFamily = fontFamily)
                !marker.first().isLetterOrDigit() && marker.length <= 2 -> SpanStyle(fontFamily = bigFont)
                else -> SpanStyle(fontFamily = regularFont)
            }
            withStyle(style) { append(marker) }
        }
    }
    Text(text, color = iconColor, style = textStyles.getValue("text"), softWrap = false, maxLines = 1,
        modifier = Modifier.offset(y = annoYOffset.dp))
}

/**
 * The song's grid: one cell per beat of gridData.tuoList, all as wide as the widest notes or
 * syllables (measureBestWidth); a "/" in the template starts a new row. The cell at selectedIndex is tinted;
 * in the harmony view each cell shows its chords under the notes.
 * The grid sits in the screen's scrolling column, so it lays out all its cells.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
fun LazyVerticalGridTUO(
    gridData: GridTUOData,
    selectedIndex: Int,
    sharedModel: SharedScreenModel,
    onSelect: (Int) -> Unit
) {
    val items = gridData.tuoList.filterIsInstance<TimeUnitObject>()
    // A new song starts with no bracket open.
    remember(gridData.tuoList) {
        AnnotatedTUO.inRoundParen.clear()
        AnnotatedTUO.inSquareParen.clear()
    }
    val transpToCInt = sharedModel.transpToCInt.collectAsState().value
    val density = LocalDensity.current
    val textMeasurer = rememberTextMeasurer()
    val noteStyle = MaterialTheme.typography.bodyLarge
    val isReady = remember { mutableStateOf(false) }
    val maxWidth = remember { mutableStateOf(40.dp) }
    LaunchedEffect(gridData.tuoList) {
        measureBestWidth(items.toMutableList(), isReady, density, textMeasurer, noteStyle, maxWidth)
    }
    val focusRequester = remember { FocusRequester() }
    // What a tap on a cell reads and sets (seek, A-B points, the edit menu).
    val editMode = remember { mutableStateOf(false) }
    val selectedGridIndex = remember { mutableStateOf<Int?>(null) }
    val menuOffset = remember { mutableStateOf(Offset.Zero) }
    val selectedTUO = remember { mutableStateOf<TimeUnitObject?>(null) }
    val tappedIndex = remember { mutableStateOf<Int?>(null) }
    val showContextualMenu = remember { mutableStateOf(false) }
    val showEditDialog = remember { mutableStateOf(false) }
    val abModeState = remember { mutableStateOf(sharedModel.abModeState.value) }
    abModeState.value = sharedModel.abModeState.collectAsState().value
    editMode.value = sharedModel.modeEditor.collectAsState().value
    // The beat being played (the MIDI's beats start after the opening empty unit).
    val activeIndex = sharedModel.activeIndex.collectAsState().value
    val harmonyView = sharedModel.harmonyView.collectAsState().value
    // An edit handed to the shared model (edit dialog, add or delete a measure) is saved once.
    val solfaModel = koinInject<SolfaScreenModel>()
    val scope = rememberCoroutineScope()
    val pendingEdit = sharedModel.tuoEditState.collectAsState()
    LaunchedEffect(pendingEdit.value) { saveTuoEditIfPending(scope, pendingEdit, sharedModel, solfaModel) }
    if (editMode.value) {
        // The "+" / "-" measure actions of the drawer (DrawerActions 3 and 4).
        GridActionMenu(
            onAddMeasureRight = { sharedModel.openTUOEditor(TUOEditState(9999, templateFragment = "+")) },
            onDeleteMeasure = { sharedModel.openTUOEditor(TUOEditState(9999, templateFragment = "-")) }
        )
    }
    FlowRow(modifier = Modifier.fillMaxWidth().padding(8.dp)) {
        items.forEachIndexed { index, tuo ->
            // The empty units that open and close the list carry no beat.
            if (tuo.pTemplate.template.isEmpty()) return@forEachIndexed
            val cellBg = if (index == selectedIndex || index - 1 == activeIndex) MaterialTheme.colorScheme.secondary.copy(alpha = 0.15f)
            else Color.Transparent
            Column(
                modifier = Modifier
                    .pointerInput(index, TapGestureHandler(index - 1, tuo, editMode, selectedGridIndex, menuOffset,
                        selectedTUO, tappedIndex, showContextualMenu, sharedModel.prefs, sharedModel, showEditDialog, abModeState))
                    .width(maxWidth.value)
                    .background(cellBg, RoundedCornerShape(4.dp))
            ) {
                TimeUnitComposable(
                    tuo, index, 1, false, false, focusRequester, transpToCInt, null, false,
                    abModeState.value, sharedModel
                )
                // Harmony view ("Analyse d'accords"): the beat's chords under its notes.
                if (harmonyView) TuoChordRowItem(tuo, sharedModel, maxWidth.value.value, index, index - 1 == activeIndex, { onSelect(index) })
                // The menu and the edit dialog of the cell that was pressed (its beat is index - 1).
                if (showContextualMenu.value && tappedIndex.value == index - 1) {
                    Popup(
                        alignment = Alignment.TopStart,
                        offset = IntOffset(menuOffset.value.x.roundToInt(), menuOffset.value.y.roundToInt()),
                        onDismissRequest = { showContextualMenu.value = false },
                        content = { TimeUnitObjectMergedLambda(index, showContextualMenu, showEditDialog, showEditDialog, showEditDialog)() }
                    )
                }
                val edited = selectedTUO.value
                if (showEditDialog.value && edited != null && tappedIndex.value == index - 1) {
                    TuoEditDialogWrapper(
                        edited, index, tuo.numBlock, menuOffset.value, sharedModel,
                        (sharedModel.fileContent.value ?: "").split("\n"),
                        { showEditDialog.value = false }, { showEditDialog.value = false }, null
                    )
                }
            }
            if (tuo.pTemplate.separatorAfter == "/") Spacer(Modifier.fillMaxWidth())
        }
    }
}
