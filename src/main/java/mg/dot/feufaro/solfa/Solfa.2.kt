package mg.dot.feufaro.solfa

import com.russhwolf.settings.Settings
import mg.dot.feufaro.AndroidFileRepository
import mg.dot.feufaro.provideSettings
import unnamed.SharedScreenModel

data class TemplateLine(val comment : String, val type : String)
data class VoiceNote(val pitch : String, val duration : Int)

class Solfa (val sharedScreenModel: SharedScreenModel, val fileRepository : AndroidFileRepository){

    data class MeasurePattern(val beatsPerBar : Int, val defaultDuration : Int)

    companion object {
        /* ----- Regex patterns shared across parsing ------------------------------------------------------------ */
        var currentFile = ""
        /**
         * The ranges stop at y, so z and Z count as part of the run of non-letters before the
         * closing bracket.
         */
        val REGEX_SHIFT_PAREN_UPWARD      = Regex("""([^a-yA-Y\(\[]+)([\)\]])""")              // ) at high octave
        val REGEX_SHIFT_PAREN_DOWNWARD    = Regex("""([\(\[])([^a-yA-y\)\]]+)""")              // ( at low octave
        val REGEX_COLLAPSE_PARENS_OPEN    = Regex("""([\(\[])[\(\[]+""")                       // Collapse ((
        val REGEX_COLLAPSE_PARENS_CLOSE   = Regex("""([\)\]])[\)\]]+""")                       // Collapse ))
        /**
         * Matches brackets around at most one character plus an optional super- or subscript
         * digit, e.g. "(d)", "[s₁]" or "()".
         */
        val REGEX_SINGLETON_PAREN         = Regex("""[\(\[](.[¹²³₁₂₃]?)?[\)\]]""")
        val REGEX_SHIFT_COMMA_UPWARD      = Regex("""([^a-zA-Z]+)([',])""")
        val REGEX_TEMPLATE_COMMENT        = Regex("""(\$[A-Z]|\$\{[^\}]*\})""")
        /**
         * The atomic group keeps the octave marks with the note, and the count cannot start with
         * 0: "d'3" gives "d'" and "3".
         */
        val REGEX_REPETITION = Regex("""([zwdrmfslt-](?>[',]*))([1-9][0-9]*)""", RegexOption.IGNORE_CASE)
        /**
         * The lookahead leaves "x:" in the next piece when splitting, so "a:1|b:2" yields "a:1"
         * and "b:2".
         */
        val REGEX_PARSE_META              = Regex("""\|(?=[a-z]:)""")
        /**
         * Group 2 holds the text after the first colon, e.g. "${D:x}" gives "x".
         */
        val REGEX_LYRICS_COMMENT          = Regex("""\$\{([^\}][^:]*:([^\}]*))\}""")
        val REGEX_LYRICS_REPETITION       = Regex("""_(\d+)""")
        val REGEX_VOWELS_STAGE1           = Regex("""[aeiouyòàéìỳ](?![,;\.\-:!\?\}»_"]*([ aeiouyòàéìỳ/]|_[1-9]))""", RegexOption.IGNORE_CASE)
        val REGEX_VOWELS_STAGE2           = Regex("""(?<=[aeiouyòàéìỳ])_([,;\.\-:!\?\}»_"]+)""", RegexOption.IGNORE_CASE)
        val REGEX_VOWELS_STAGE3           = Regex("""_([\?\!:,;\.»\)]+|(\$\{[^\}]*\})+)""")
        val REGEX_MALAGASY_MN             = Regex("""([aeio])_([nm])([tdjkbp])""")
        val REGEX_MALAGASY_MN_STAGE2      = Regex("""_([mn])-""")
        /**
         * Matches a bracket pair nested inside an open one, e.g. "(a(b)" gives "(a" and "b".
         */
        val REGEX_PAREN_RECURSIVE         = Regex("""(\([^\(\)]*)\(([^\)]*)\)""")
        val REGEX_COMMENT = Regex("""\$\{[^\}]*\}""")
        val REGEX_STRIP_DC = Regex("""\$\{D[^:]*:[^\}]*\}""")

        /* ----- Regex for Notes transformations ------------------------------------------------------------ */
        val REGEX_NOTE_TOADD              = Regex("""([drmfsltz][ia]?|[―])([₄₃₂₁¹²³⁴',]*)>([drmfsltz][ia]?|[―])([₄₃₂₁¹²³⁴',]*)""")   // d>m
        val REGEX_NOTE_TODROP             = Regex("""([drmfsltz][ia]?|[―])([₄₃₂₁¹²³⁴',]*)<""")                               // m<

        /* ----- Smart split notation ------------------------------------------------------------ */
        val REGEX_NOTE_SPLIT              = Regex("""\$\{[Ss]:([^\}]+)\}([drmfsltDRFSTz][,']*)""")

        /* ----- DC scheme ------------------------------------------------------------ */
        val REGEX_DC_REFRAIN              = Regex("""\$\{R=\}\$\{D:(.*?)\}""")
        /**
         * Kotlin escapes make these the literal texts "${L}" and "$T".
         */
        val KEEP_MARKERS = listOf(                                      // Markers kept from being deleted
            "\${L}", "\$T",             // Smart Lyrics Cut
        )
    }    // End of companion object
    
    private val prefs: Settings = provideSettings()
    
    private var nextLIndex = -1
    private var nextTIndex = -1
    private var nextNIndex = -1
    private val unparsedNote = arrayListOf<String>()
    private var inGroup = false
    private val pitches = ArrayList<ArrayList<Pitch>>()
    private val T: ArrayList<TemplateLine>
    private var refrainBeginsAt = -1
    private var refrainEndsAt = -1
    private var refrainMaxStanza = -1
    private var templateString = ""
    private val globalDComments = ArrayList<String>()
    private var smartLyricsType =  "L"
    private val meta = LinkedHashMap<String, Any>()
    private val lyricsComment = ArrayList<String>()
    private val N: ArrayList<ArrayList<VoiceNote>>
    private val L: ArrayList<String>
    private val O: LinkedHashMap<String, Int>

    /**
     * Lookup with a key not listed here returns null.
     */
    val measurePatterns = mapOf(
        "2" to MeasurePattern(4, 2),
        "3" to MeasurePattern(3, 2),
        "4" to MeasurePattern(4, 4),
        "6" to MeasurePattern(6, 1),
        "12" to MeasurePattern(12, 1)
    )

    init {
        T   = ArrayList()
        N = ArrayList()
        L = ArrayList()
        O = LinkedHashMap()
    }
}
