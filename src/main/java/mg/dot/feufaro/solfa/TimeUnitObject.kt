package mg.dot.feufaro.solfa

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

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
