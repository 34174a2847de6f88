package mg.dot.feufaro.solfa

import com.russhwolf.settings.Settings
import java.io.File
import java.util.ArrayList
import java.util.LinkedHashSet
import java.util.regex.Pattern
import kotlin.jvm.internal.Ref
import kotlin.math.abs
import kotlin.text.Charsets
import kotlin.text.MatchResult
import kotlin.text.Regex
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import mg.dot.feufaro.AndroidFileRepository
import mg.dot.feufaro.SaveSettings
import mg.dot.feufaro.ScreenSolfaLambda20
import mg.dot.feufaro.midi.MidiPitch
import mg.dot.feufaro.midi.MidiWriterKotlin
import mg.dot.feufaro.midi.save
import mg.dot.feufaro.provideSettings
import mg.dot.feufaro.viewmodel.MidiMarkers
import mg.dot.feufaro.viewmodel.PartitionMetadata
import unnamed.SharedScreenModel

data class TemplateLine(val comment : String, val type : String)
data class VoiceNote(val pitch : String, val duration : Int)

/**
 * One instance holds the parse state of the current song; every parse clears and refills the same
 * collections, which is why parse and justBuild chain their jobs instead of running side by side.
 */
class Solfa (val sharedScreenModel: SharedScreenModel, val fileRepository : AndroidFileRepository){

    /**
     * createNewSolfa repeats groupSize beat digits into a group, joins groupsPerSegment groups
     * with spaces and puts two such halves around a '/'.
     */
    data class MeasurePattern(val groupSize: Int, val groupsPerSegment: Int, val segments: Int = 2)

    companion object {
        /* ----- Regex patterns shared across parsing ------------------------------------------------------------ */
        var currentFile = ""
        /**
         * In rearrangeNote, moves a closing bracket in front of the run of non-letter characters
         * before it: "d,)" becomes "d),".
         */
        val REGEX_SHIFT_PAREN_UPWARD      = Regex("""([^a-yA-Y\(\[]+)([\)\]])""")              // ) at high octave
        /**
         * Moves an opening bracket behind the run of non-letters that follows it: "(,d" becomes
         * ",(d".
         */
        val REGEX_SHIFT_PAREN_DOWNWARD    = Regex("""([\(\[])([^a-yA-Y\)\]]+)""")              // ( at low octave
        val REGEX_COLLAPSE_PARENS_OPEN    = Regex("""([\(\[])[\(\[]+""")                       // Collapse ((
        val REGEX_COLLAPSE_PARENS_CLOSE   = Regex("""([\)\]])[\)\]]+""")                       // Collapse ))
        /**
         * Unwraps a bracket pair holding at most one character plus an optional superscript or
         * subscript digit: "(d)" becomes "d" and "()" becomes empty.
         */
        val REGEX_SINGLETON_PAREN         = Regex("""[\(\[](.[¹²³₁₂₃]?)?[\)\]]""")
        /**
         * Moves an octave mark left past the non-letters before it, so the mark ends up beside its
         * note: "d.'" becomes "d'.".
         */
        val REGEX_SHIFT_COMMA_UPWARD      = Regex("""([^a-zA-Z]+)([',])""")
        /**
         * A template marker, "$" with one capital letter or "${...}"; preloadN turns each one into
         * '&' and keeps its text in order.
         */
        val REGEX_TEMPLATE_COMMENT        = Regex("""(\$[A-Z]|\$\{[^\}]*\})""")
        /**
         * A note, rest, 'w' or dash with its octave marks, followed by a count. The atomic group
         * keeps the marks from being given back, so in "d'3" the unit is "d'" and the count 3.
         * Case is ignored, so capitals match too.
         */
        val REGEX_REPETITION = Regex("""([zwdrmfslt-](?>[',]*))([1-9][0-9]*)""", RegexOption.IGNORE_CASE)
        /**
         * Splits the M line only at a "|" directly followed by a lowercase letter and a colon, so
         * a "|" elsewhere inside a value stays in that value.
         */
        val REGEX_PARSE_META              = Regex("""\|(?=[a-z]:)""")
        /**
         * A lyrics comment "${K...:text}": group 1 is everything inside the braces, group 2 the
         * text after the first colon.
         */
        val REGEX_LYRICS_COMMENT          = Regex("""\$\{([^\}][^:]*:([^\}]*))\}""")
        /**
         * A "_" followed by a number; unpackLyrics keeps only the number, so "ta_2" becomes "ta2".
         */
        val REGEX_LYRICS_REPETITION       = Regex("""_(\d+)""")
        /**
         * Stage 1 of smartYLyrics puts "_" after a vowel unless, after optional punctuation, a
         * space, a vowel, a slash or "_digit" comes next. "tiana" becomes "tia_na_": the i is
         * followed by a vowel, and each a by a consonant or by the end.
         */
        val REGEX_VOWELS_STAGE1           = Regex("""[aeiouyòàéìỳ](?![,;\.\-:!\?\}»_"]*([ aeiouyòàéìỳ/]|_[1-9]))""", RegexOption.IGNORE_CASE)
        /**
         * Stage 2: a "_" after a vowel that is followed by punctuation moves behind the
         * punctuation, so "a_," becomes "a,_".
         */
        val REGEX_VOWELS_STAGE2           = Regex("""(?<=[aeiouyòàéìỳ])_([,;\.\-:!\?\}»_"]+)""", RegexOption.IGNORE_CASE)
        /**
         * Stage 3: a "_" followed by punctuation or by comments moves behind them, so they stay
         * with the syllable before.
         */
        val REGEX_VOWELS_STAGE3           = Regex("""_([\?\!:,;\.»\)]+|(\$\{[^\}]*\})+)""")
        /**
         * Pulls n or m that comes before t, d, j, k, b or p into the syllable before it: "a_nt"
         * becomes "an_t".
         */
        val REGEX_MALAGASY_MN             = Regex("""([aeio])_([nm])([tdjkbp])""")
        /**
         * Turns "_n-" into "n-_", and "_m-" into "m-_".
         */
        val REGEX_MALAGASY_MN_STAGE2      = Regex("""_([mn])-""")
        /**
         * Matches an opening bracket whose group holds a nested pair; the replacement "$1$2" drops
         * the inner pair, so "(d(r)m)" becomes "(drm)".
         */
        val REGEX_PAREN_RECURSIVE         = Regex("""(\([^\(\)]*)\(([^\)]*)\)""")
        val REGEX_COMMENT = Regex("""\$\{[^\}]*\}""")
        /**
         * A D comment "${D...:...}"; getLyricsComments turns each into "${x:}" and loadL strips it
         * from the stored syllables.
         */
        val REGEX_STRIP_DC = Regex("""\$\{D[^:]*:[^\}]*\}""")

        /* ----- Regex for Notes transformations ------------------------------------------------------------ */
        val REGEX_NOTE_TOADD              = Regex("""([drmfsltz][ia]?|[―])([₄₃₂₁¹²³⁴',]*)>([drmfsltz][ia]?|[―])([₄₃₂₁¹²³⁴',]*)""")   // d>m
        val REGEX_NOTE_TODROP             = Regex("""([drmfsltz][ia]?|[―])([₄₃₂₁¹²³⁴',]*)<""")                               // m<

        /* ----- Smart split notation ------------------------------------------------------------ */
        val REGEX_NOTE_SPLIT              = Regex("""\$\{[Ss]:([^\}]+)\}([drmfsltDRFSTz][,']*)""")

        /* ----- DC scheme ------------------------------------------------------------ */
        val REGEX_DC_REFRAIN              = Regex("""\$\{R=\}\$\{D:(.*?)\}""")
        val KEEP_MARKERS = listOf(                                      // Markers kept from being deleted
            "\${L}", "\$T",             // Smart Lyrics Cut
        )

        /**
         * Turns one N line, its voice digit followed by notes, into the voice's PNotes in N and
         * its MidiPitch events in pitches. The notes are laid over templateString: each template
         * note letter takes the next note of the line, template markers become '&' and '<{...}'
         * fills become '§', and rearrangeNote then tidies brackets and octave marks. The merged
         * string is read one character at a time, counting ticks at 60 to a beat, and each
         * finished note is pushed through loadNPushMidi. loadT must already have set
         * templateString, and the M line the key and time signature.
         */
        fun preloadN (solfa: Solfa, s: String)
        {
            // Only the first character is read as the voice number; a non-digit there throws
            // NumberFormatException out of preloadN.
            val voiceNumber = s.substring(0, 1).toInt()

            // Dropping the leading "$" of each split comment keeps "{S:...}" and its note in the
            // text, because REGEX_TEMPLATE_COMMENT below removes only forms that start with "$".
            val regexNoteSplitText = REGEX_NOTE_SPLIT.replace(s,
                {match -> match.groupValues[0].substring(1, match.groupValues[0].length ) } )


            // Template markers in template order; the n-th '&' reached in the reading loop takes
            // entry n through nFor.
            val templateComments = java.util.ArrayList<String>()

            var templateText = solfa.templateString
            // Each marker shrinks to one '&', so the template has one character per symbol while
            // it is matched against the notes.
            templateText = REGEX_TEMPLATE_COMMENT.replace(templateText,
                {match -> templateComments.add(match.groupValues[0]); "&"} )

            // The '<{...}' fills of the note line, used first in first out: the loop below
            // rewrites each one and puts it back at the tail, and the template walk takes them
            // from the head.
            val templateFills = java.util.ArrayList<String>()

            // Removes "$X" and "${...}" from the note line; the '<{...}' fills have no "$" and
            // stay for the next step.
            val note0CommentTemplate = REGEX_TEMPLATE_COMMENT.replace(regexNoteSplitText, "")

            // Each '<' with optional spaces and a "{...}" becomes one '§', its text saved in
            // templateFills.
            val note1CommentTemplate = "<\\s*\\{[^\\}]*\\}".toRegex().replace(note0CommentTemplate,
                {match -> templateFills.add(match.groupValues[0]); "§"}    )

            // Where separators / : ! | follow one another, all but the last become 'x', so "|:"
            // becomes "x:"; the template walk copies the 'x' as it stands.
            val template: CharArray = "[/:!|](?=[/:!|])".toRegex().replace(templateText,
                {matchResult -> "x"}).toCharArray()



            // Markers still left are removed again, spaces dropped and the first character, the
            // voice digit, cut off.
            val note: CharArray =
                REGEX_TEMPLATE_COMMENT.replace(note1CommentTemplate, "")
                .replace(" ", "")
                .substring(1).toCharArray()
            // Note stream with the key's octave marks applied; it feeds the template walk below.
            var workNoOctaves = ""
            // Letter of the key note read after '#'; it stays ' ' until a '#' is seen, and while
            // it does no octave mark is added.
            var someData = ' '
            // Key note with its octave marks; "d" until a '#' is read.
            var preSiftNr = "d"
            var readingKey = false
            // Walks the note line with repeats expanded first, so "d'3" is read as "d'd'd'".
            for(c in
            REGEX_REPETITION.replace(String(note)) {
                matchResult ->
                matchResult.groupValues[1].repeat(matchResult.groupValues[2].toInt())
            }.replace(" ", "").toCharArray())
            {
                // A fill is taken from the head, gets the key letter and the key's octave marks
                // put in front of its braced text and goes back on the tail. With key "s'" the
                // fill "<{d}" becomes "<{s'd}". Every '§' handles one fill, so the list ends in
                // its first order.
                if (c == '§') {
                    val filling: String  = templateFills.removeAt(0)
                    // Leaves only the key's octave marks: "s'" gives "'", and the default "d"
                    // gives nothing.
                    val nameOnly = preSiftNr.replace("^[drmfslt]".toRegex(), "")
                        templateFills.add(
                            filling.replace("\\{([^\\}]+)\\}".toRegex())
                            {matchResult -> "{" + someData + nameOnly + matchResult.groupValues[1] + "}" } )
                        workNoOctaves += "§"
                } else {

                // after '#', collect a note letter and its octave marks
                if (readingKey)
                {
                    // The first character after '#' becomes the key letter and the ',' and "'"
                    // after it its octave marks. The first other character ends the key and,
                    // having no continue, is handled below as a normal character: "#s'd" sets key
                    // "s'" and then reads d.
                    if (preSiftNr.isEmpty())
                    {
                        someData =  c
                    }

                    if (preSiftNr.isEmpty() || c in listOf(',' , '\'' ) ) {

                        preSiftNr += c
                        continue
                    }
                    readingKey = false
                }
                // A '#' starts a new key and clears the one before it.
                if ( c == '#' ) {

                    preSiftNr = ""
                    readingKey = true
                } else {

                workNoOctaves += c
                val nameOnly = preSiftNr.replace("^[drmfslt]".toRegex(), "")
                // Each note letter gets the key's octave marks, plus one "'" when it lies below
                // the key note in the order d r m f s l t. With key s, the notes d, r, m and f get
                // "'" and s, l and t do not; with key d nothing is added.
                if ( c in listOf('d','r','m','f','s','l','t','D','R','M','F','S','L','T')  ) {

                    workNoOctaves += nameOnly
                    if (someData == 'r' && c in listOf('d', 'D') ||
                        someData == 'm' && c in listOf('d', 'D', 'r', 'R') ||
                        someData == 'f' && c in listOf('d', 'D', 'r', 'R', 'm', 'M') ||
                        someData == 's' && c !in listOf('s', 'S', 'l', 'L', 't', 'T') ||
                        someData == 'l' && c !in listOf('l', 'L', 't', 'T') ||
                        someData == 't' && c !in listOf('t', 'T'))
                    {
                        workNoOctaves += "'"
                    }
                }
                }
            }
        }
            // A ",'" or "'," pair cancels out, so such pairs are removed, twice over so that a
            // pair formed by the first removal goes too: "d,''" becomes "d'". Bar marks '/' and
            // dots '.' of the note line are dropped; the template supplies them.
            val workReverse =   workNoOctaves.replace(",'","").replace("\',","").replace(",'","").replace("\',","")
                .replace("/","").replace(".","")

            // Past the end of the notes pNext returns 'd', so a note line shorter than the
            // template fills the remaining slots with d.
            val p = workReverse.toCharArray().iterator()

            fun pNext (): Char {
                return if (p.hasNext() == true) {p.nextChar()}else 'd'
            }
            var c = 'x'
            var work2 = ""

            // Only the first template note letter reads a fresh character; after that c already
            // holds the character the inner loop read ahead.
            var isFollowedByNotes = true
            for(c2 in String(template))
            {

                // Builds work2 from the template: ',' becomes ';', a template tie '-' or 'w'
                // becomes '~', a rest becomes '@', and each template note letter is filled with
                // the next note from the note stream. Other characters such as '.', separators,
                // '&' and 'x' are copied.
                when (c2)
                {
                    ','  ->
                    {
                        work2 += ";"
                    }
                    '-' , 'w'  ->
                    {
                        work2 += "~"
                    }
                    'z', 'Z' ->
                    {
                        work2 += "@"
                    }
                    'd','r','m','f','s','l','t','D','R','M','F','S','L','T'  ->
                    {
                        if (isFollowedByNotes)
                        {
                            c = pNext()
                            if (c == '§')
                            {
                                work2 += templateFills.removeAt(0)
                                c = pNext()
                            }
                            isFollowedByNotes = false
                        }

                        // A '(' before the note is copied first, together with any fill right
                        // after it.
                        if (c == '(')
                        {
                            work2 += c
                            c = pNext()
                            if (c == '§')
                            {
                                work2 += templateFills.removeAt(0)
                                c = pNext()
                            }
                        }

                        // Copies up to six characters, the note and its marks or brackets, and
                        // stops before the next note letter, '(', rest, 'w' or dash; a '§' inserts
                        // its fill and ends the note.
                        for(i2 in 0..5)
                        {
                            work2 += c

                            c = pNext()
                            if (c == '§')
                            {
                                work2 += templateFills.removeAt(0)
                                c = pNext()
                                break
                            }
                            if (c in setOf<Char>('d','r','m','f','s','l','t', 'z' ,'(', 'D','R','M','F','S','L','T', '-', 'w', 'Z') )
                            {
                                break
                            }
                        }
                    }
                    else  ->
                    {
                        work2 += c2
                    }
                }
            }

            // Any 'w' still left comes from the note line and becomes '-'; the template's ties are
            // already '~', which the reader below only skips over when it sets tCharPrevNoTie.
            var work3 = rearrangeNote(0, work2.replace("w", "-"))




            // MIDI setup
            var noteRef = Ref.IntRef()
            // Holders that loadNPushMidi reads and resets: noteRef is the tick count of the note
            // being built, and noteName its name, "z" for a rest.
            var noteName = Ref.ObjectRef<String>()
            noteName.element = ""

            // One template pitch for this voice; each push stores a copy, and the template keeps
            // the markers meant for the next note.
            val mp = MidiPitch(voiceNumber)
            // Template markers met since the last push; loadNPushMidi puts them on the template
            // after its next push and clears the list.
            val pendingMarkers = ArrayList<String>()

            // Makes sure MidiPitch.nextTick has an entry for this voice, starting at 0.
            MidiPitch.curVoiceNumber = voiceNumber
            while (MidiPitch.nextTick.size <= voiceNumber)
            {
                MidiPitch.nextTick.add(0)
            }

            // Only voice 1 writes the key and the time signature, so each appears once in the
            // song.
            if (voiceNumber == 1)
            {
                val sharedScreenModel = solfa.sharedScreenModel
                // Key from the screen model if set, else the c: value that parseMeta stored under
                // "C", else C.
                val songKey = sharedScreenModel.songKey.value.takeIf { it.isNotEmpty() } ?: (solfa.meta.get("C") ?: "C")
                val interval = sharedScreenModel.transpositionInterval.value.toInt()
                val isMinor = if (songKey.endsWith("m", true)) 1 else 0
                // The key moved by the transposition interval is also kept in MidiPitch.key.
                val key = Transpose.transposeKey(interval, songKey).also { MidiPitch.key = it }
                // MIDI key-signature meta event with two data bytes: the key's sharps or flats
                // from Transpose.toArmature, and 1 for minor when the key ends in m.
                mp.setMeta(0x59, MidiPitch.nextTick.getOrNull(0) ?: 0, 2, Transpose.toArmature(key), isMinor)
                loadNPushMidi(mp, solfa, noteRef, noteName, pendingMarkers, "meta");

                //time signature
                val ts = (solfa.meta.get("m") ?: "4/4").split("/")
                ts.getOrNull(0)?.toIntOrNull()?.let { top ->
                    val bot = ts.getOrNull(1)?.toIntOrNull() ?: 4
                    mp.setMeta(
                        0x58,
                        MidiPitch.nextTick.getOrNull(0) ?: 0,
                        4,
                        top,
                        // denominator as a power of two
                        when(bot){
                            // MIDI stores the denominator as a power of two: 8 gives 3 and 4 gives
                            // 2; any other value is written as 4.
                            1 ->    0
                            2 ->    1
                            4 ->    2
                            8 ->    3
                            16 ->    4
                            32 ->    5
                            else -> 2
                        },
                        24,       // MIDI clocks per metronome click
                        8,        // 32nd notes per quarter note
                    )
                    // The measure branch reads the template's time-signature bytes and returns
                    // without resetting them, so the meta call after it still pushes the time
                    // signature.
                    loadNPushMidi(mp, solfa, noteRef, noteName, pendingMarkers, "measure")
                    loadNPushMidi(mp, solfa, noteRef, noteName, pendingMarkers, "meta")
                }

            }

            // load the notes
            val someNewNote = POneVoiceNote()
            // Each repeat count stays and its note is added once after it: "d2" becomes "d2d".
            var harmonyComp = REGEX_REPETITION.replace(work3) {
                matchResult->
                matchResult.groupValues[0] + matchResult.groupValues[1]
            }

            // Index of the last template marker taken for an '&'; starting at -1, the first '&'
            // takes entry 0.
            var nFor = -1
            // Countdown set by a "$T" marker; while it is 0 or more, each note character first
            // pushes the pending note with 20 ticks.
            var p1  = -1
            // Last pitched note, resumed when a '-' follows a rest.
            var lastNote = ""
            var notesInString = 0
            // Non-zero between "<{" and "}", where notes and marks go into the last note's
            // noteSplit instead of making new notes.
            var nSquare = 0
            // Set by '<'; only a '{' straight after it turns split mode on.
            var nCurl = 0
            // Ticks the next note or dash will receive: 60 after a separator, and mostly 30 after
            // '.' and 15 after ';'. A note's own length is added when the separator, dot or comma
            // after it arrives.
            var silences = 0
            // Previous character, and the previous one other than '~', so a dot or comma after a
            // template tie still sees what came before the tie.
            var tCharPrev = ' '
            var tCharPrevNoTie = ' '

            while ( notesInString < harmonyComp .length )
            {
                val tCharCur = harmonyComp.get(notesInString)
                val nHold = someNewNote.oneVoiceNote

                when (tCharCur)
                {
                    '(','[' -> { POneVoiceNote.nextMarkers.add(tCharCur.toString()) }
                    ')',']' -> { nHold.lastOrNull()?.markers?.add(tCharCur.toString()) }
                    '!','/' ,':', '|' ->
                    {
                        // A separator gives the current note the rest of the beat and starts a new
                        // 60-tick beat. A second separator in a row, or '|' right after '[',
                        // changes nothing, and after a '-' the beat was already added. Example
                        // "d/": d starts at 0 ticks and '/' raises it to 60.
                        if ((tCharCur != '|' || tCharPrev != '[') && tCharPrev !in "|:!/")
                        {
                            if ( silences > 0 && tCharPrev != '-' )
                            {
                                noteRef.element += silences
                            }
                            silences = 60
                        }
                    }
                    '@' ->
                    {
                        // a rest ends the current note unless a '-' follows
                        if (nSquare == 0 && noteName.element != "z")
                        {
                            var next = notesInString + 1
                            while (next < harmonyComp.length && harmonyComp[next] != '-' &&
                                harmonyComp[next] !in "drmfsltDRFSTzZ|:!/")
                            {
                                next++
                            }
                            // With no '-' before the next note or separator, the pending note is
                            // pushed and a rest begins; with a '-' the rest does not end the note.
                            if (next >= harmonyComp.length || harmonyComp[next] != '-')
                            {
                                loadNPushMidi(mp, solfa, noteRef, noteName, pendingMarkers)
                                noteName.element = "z"
                            }
                        }
                    }
                    '&' ->
                    {
                        // Each '&' takes the next template marker, which reaches the template at
                        // the next push.
                        nFor++
                        templateComments.getOrNull(nFor)?.let()
                        {
                            pendingMarkers.add(it)
                            if (it == "\$T")
                            {
                                // After "$T" the beat is cut to a third, 60 becoming 20, and p1 =
                                // 2 lets the next three note characters each push a 20-tick note.
                                silences  -= silences * 2 / 3
                                p1 = 2
                            }
                        }
                    }
                    '.' ->
                    {
                        // A '.' right after ';' pushes the pending note and starts a rest preset
                        // to 15 ticks before the half-beat rules below.
                        if (tCharPrev == ';' || tCharPrevNoTie == ';')
                        {
                            loadNPushMidi(mp, solfa, noteRef, noteName, pendingMarkers)
                            noteName.element = "z"
                            noteRef.element = 15
                            silences = 30
                        }
                        // After a dash, the dash already took the full remaining beat; this takes
                        // back all but 30. After "/-" the dash added 60, and the '.' leaves it at
                        // 30.
                        if (tCharPrevNoTie == '-')
                        {
                            noteRef.element = 30 - silences + noteRef.element
                            silences = 30
                        }
                        else if (silences == 0)
                        {
                            // With no ticks left, a new note gets 30 and a held one loses 30.
                            if (noteRef.element == 0) noteRef.element = 30 else noteRef.element -= 30
                            silences = 30
                        }
                        else if (silences <= 30)
                        {
                            noteRef.element += silences
                        }
                        else
                        {
                            // More than half a beat is left: the note gets the part beyond 30 and
                            // 30 remain. Example "d." after a separator: of 60, d gets 30 and the
                            // next note the other 30.
                            silences -= 30
                            noteRef.element += silences
                            silences = 30
                        }
                    }
                    ';' ->
                    {
                        // A ';' after '.' while a rest with no ticks yet is pending stores nothing
                        // for it, resets the holders and starts a rest preset to 15 ticks.
                        if ((tCharPrev == '.' || tCharPrevNoTie == '.') && noteName.element == "z" && noteRef.element == 0)
                        {
                            loadNPushMidi(mp, solfa, noteRef, noteName, pendingMarkers)
                            noteName.element = "z"
                            noteRef.element = 15
                            silences = 15
                        }
                        // As with '.', a dash keeps only 15 of what it added.
                        if (tCharPrevNoTie == '-')
                        {
                            noteRef.element = 15 - silences + noteRef.element
                            silences = 15
                        }
                        else if (silences == 0)
                        {
                            // With no ticks left, a new note gets 15 and a held one loses 45.
                            if (noteRef.element == 0) noteRef.element = 15 else noteRef.element -= 45
                            silences = 15
                        }
                        else if (silences <= 15)
                        {
                            noteRef.element += silences
                            silences = 0
                        }
                        else
                        {
                            // More ticks are left: 45 come off when at least 45 remain, else 15;
                            // the rest goes to the note and 15 stay for the next. Example "d.,r/":
                            // '.' gives d 30 and leaves 30, ';' adds 15 for 45, and r gets the
                            // last 15 at '/'.
                            silences -= if (silences >= 45) 45 else 15
                            noteRef.element += silences
                            silences = 15
                        }
                    }
                    '<' ->
                    {
                        // '<' only arms split mode; the '{' must follow at once, since any other
                        // character clears nCurl.
                        nCurl = 1
                    }
                    '{' ->
                    {
                        if(nCurl != 0)
                        {
                            nSquare = 1
                            nCurl = 0
                        }
                    }
                    '}' -> { nSquare = 0}
                    'a', 'i' ->
                    {
                        // 'a' and 'i' extend the name of the current note, as in "di" or "ta".
                        noteName.element += tCharCur
                        if (lastNote.isNotEmpty() && lastNote != "z")
                        {
                            lastNote += tCharCur
                        }
                    }
                    '\'', ',' ->
                    {
                        // Octave marks inside a split go on the last split note; otherwise on the
                        // last note, on the name being built and on lastNote.
                        if (nSquare != 0)
                        {
                            nHold.lastOrNull()?.noteSplit?.let { split ->
                                if (split.isNotEmpty())
                                {
                                    split[split.lastIndex] = split[split.lastIndex] + tCharCur
                                }
                            }
                        }
                        else
                        {
                            nHold.lastOrNull()?.let { it.note = it.note + tCharCur }
                            noteName.element += tCharCur
                            if (lastNote.isNotEmpty() && lastNote != "z")
                            {
                                lastNote += tCharCur
                            }
                        }
                    }

                    'd','r','m','f','s','l','t','D','R','F','S','T', 'z', 'Z', '-'
                    -> {

                        // Under "$T", each note character first pushes the pending note as exactly
                        // 20 ticks; after the third such push silences returns to a full beat.
                        if (p1 >= 0)
                        {
                            noteRef.element = 20
                            loadNPushMidi(mp, solfa,  noteRef,  noteName,  pendingMarkers)
                            p1--
                            if (p1 < 0)
                            {
                                silences = 60
                            }
                        }

                        // Capitals are the altered notes: D, F, R and S become di, fi, ri and si,
                        // T becomes ta, and other characters are lowercased.
                        val tCharCur2 = when(tCharCur)
                        {
                            'D' ->"di"
                            'F' ->"fi"
                            'R' ->"ri"
                            'S' ->"si"
                            'T' ->"ta"
                            else -> tCharCur.lowercaseChar().toString()
                        }

                        // In split mode the note only joins the last note's noteSplit and starts
                        // no MIDI event.
                        if (nSquare != 0)
                        {
                            nHold.lastOrNull()?.let {
                                it.noteSplit.add(tCharCur2 )
                            }
                        }
                        else
                        {
                            val newNotes = PNotes()
                            newNotes.note = tCharCur2
                            newNotes.noteSplit = ArrayList()
                            // Opening brackets collected since the last note go on this note, and
                            // a fresh list takes their place.
                            newNotes.markers = POneVoiceNote.nextMarkers
                            nHold.add(newNotes)
                            POneVoiceNote.nextMarkers = ArrayList<String>()

                            when( newNotes.note  )
                            {
                                ","->{}//nop
                                "'"->{}//nop
                                "("->{}//nop
                                ")"->{}//nop


                                "{"->{}//nop
                                "}"->{}//nop
                                "z"->
                                {
                                    // A rest after a rest lengthens it by the ticks left, or by a
                                    // full beat; otherwise the pending note is pushed first.
                                    if (noteName.element == "z"){
                                        noteRef.element += if(silences > 0) silences else  60
                                        silences = 0
                                    }
                                    else{
                                        loadNPushMidi(mp, solfa, noteRef, noteName, pendingMarkers)
                                    }
                                    noteName.element = "z"
                                    lastNote = "z"
                                }
                                "-"->
                                {
                                    // A dash after a rest pushes the rest and resumes lastNote, or
                                    // "s" when there is none; the dash adds the ticks left or a
                                    // full 60.
                                    if (noteName.element  == "z")
                                    {
                                        loadNPushMidi(mp, solfa, noteRef, noteName, pendingMarkers)
                                        noteName.element = if(lastNote.isNotEmpty() && lastNote != "z") lastNote else  "s"
                                    }
                                    noteRef.element += if(silences > 0) silences else  60
                                    if (silences == 0)
                                    {
                                        silences = 60
                                    }
                                }
                                else ->
                                {
                                    // A new note pushes the pending one; its own ticks come from
                                    // the next separator, dot or comma.
                                    loadNPushMidi(mp, solfa, noteRef, noteName, pendingMarkers)
                                    noteName.element = newNotes.note
                                    lastNote = newNotes.note
                                }
                            }
                        }
                    }
                    else  ->
                    {
                        // Any other character cancels a pending '<'.
                        nCurl = 0
                    }
                }
                if (tCharCur != '~')
                {
                    tCharPrevNoTie = tCharCur
                }
                notesInString++
                tCharPrev = tCharCur
            }
            //close off
            loadNPushMidi(mp, solfa,  noteRef,  noteName,  pendingMarkers)

            // Stores this voice at index voiceNumber and fills gaps with empty voices: with N of
            // size 1 and voice 3, indexes 1 and 2 get empty voices and index 3 this one.
            if (voiceNumber  < solfa.N.size)
            {
                solfa.N[voiceNumber] = someNewNote
            }
            else
            {
                for(v in solfa.N.size until voiceNumber    )
                {
                    solfa.N.add(POneVoiceNote())
                }
                solfa.N.add(someNewNote)
            }

            // A final copy of the template, set to a rest of 0 ticks, is added after the voice's
            // notes.
            mp.setNote(0,"z")
            solfa.pitches.add(mp.copy())
        }

        /**
         * Duration code in quarter beats, as reconstructIt counts them. 1 to 8 keep their digit,
         * and from 10 on the letter is 'A' plus ticks minus 10, so 12 gives C and 20 gives K.
         * Values not listed, such as 5, stay decimal text. The U branch of parseOneLine reads the
         * same codes back.
         */
        fun encodeDuration(ticks: Int): String = when (ticks) {
            1 -> "1"
            2 -> "2"
            3 -> "3"
            4 -> "4"
            6 -> "6"
            8 -> "8"
            10 -> "A"
            11 -> "B"
            12 -> "C"
            14 -> "E"
            16 -> "G"
            20 -> "K"
            24 -> "O"
            28 -> "S"
            32 -> "W"
            else -> "$ticks"
        }

        /**
         * Splits a note token into its letters and a net octave count: each "'" or superscript
         * mark counts up and each ',' or subscript mark down. "s''','" aside, "s''',"" gives ("s",
         * 2), and "di" gives "d" because the 'i' is removed.
         */
        fun parseNoteAndOctave(nt: String): Pair<String, Int> {

            val note = nt
                .replace(Regex("[^drmfsltDRFSTzw]"), "")

            val up = nt.count { it == '\'' || it == '¹' || it == '²' || it == '³' }
            val down = nt.count { it == ',' || it == '₁' || it == '₂' || it == '₃' }

            return note to up - down
        }

        /**
         * Pushes the note held in tick and noteV as a copy of templatePitch, or with cur = "meta"
         * the template as it stands, then resets the template and the holders for the next note.
         */
        private fun loadNPushMidi(
            templatePitch: MidiPitch,
            solfa: Solfa,
            tick: Ref.IntRef,
            noteV: Ref.ObjectRef<String>,
            pendingMarkers: ArrayList<String>,
            cur: String = "note",
        ) {
            // The measure branch returns before the reset below, so tick, noteV and pendingMarkers keep
            // their values.
            if (cur == "measure") {
                // Adds a copy at tick 0 only when the template's tick is not 0. The template's
                // second meta byte, or 2 if absent, is a power-of-two exponent: with 2 the divisor
                // is 4, so a tick of 240 gives 240/15/4 = 4 as the first byte.
                val newPitch = templatePitch.copy()
                if (newPitch.tick != 0) {
                    val measure = templatePitch.tick
                    val bpmD = if (templatePitch.metaBytes.size > 1) {
                        templatePitch.metaBytes[1].toInt().and(0xFF)
                    } else null
                    val ibpmD = bpmD ?: 2
                    val bpmSND = 1 shl ibpmD
                    newPitch.tick = 0
                    newPitch.metaBytes = byteArrayOf(
                        ((measure/15/bpmSND).toByte()),
                        ibpmD.toByte(),
                        0x3C,
                        0x14
                    )
                    solfa.pitches.add(newPitch)
                }
                return
            }

            // The copy is stored before the markers are set, so pendingMarkers lands on the template
            // for the next note. A note with zero ticks adds nothing but is still reset.
            if (tick.element > 0 && cur == "note") {
                val note = noteV.element
                templatePitch.setNote(tick.element, note)
                solfa.pitches.add(templatePitch.copy())
                if (pendingMarkers.isNotEmpty()) {
                    templatePitch.markers =  pendingMarkers.toList()
                } else {
                    templatePitch.markers = emptyList()
                }
            } else if (cur == "meta") {
                solfa.pitches.add(templatePitch.copy())
            }

// Reset for the next note
            templatePitch.metaBytes = byteArrayOf()
            templatePitch.metaType = -1
            templatePitch.duration = 0
            noteV.element = ""
            tick.element = 0
            pendingMarkers.clear()
        }

        /**
         * Turns the syllable breaks "_" inside words into "-_", so a hyphen shows where a word
         * goes on. A "_" after a space or after ? : , . ; gets none. "ta_na_" becomes "ta-_na-",
         * the trailing break being dropped at the end.
         */
        fun addHyphens(text: String): String {

            val pattern = java.util.regex.Pattern.compile("(?<![\\?:,\\.; ])_")
            val res1 = pattern.matcher(text).replaceAll("-_")

            // In a run of breaks only the first keeps its hyphen: "a__b" leaves the first step as
            // "a-_-_b" and this one as "a-__b".
            val pattern1 = java.util.regex.Pattern.compile("_-(?=_)")
            val res = pattern1.matcher(res1).replaceAll("_")

            // Cleanup: " -_" becomes "_", "--_" becomes "-_", and a trailing "_" is removed.
            return res
                .replace(" -_", "_")
                .replace("--_", "-_")
                .replace(Regex("_$"), "")
        }

        /**
         * Runs the regex chain until the text stops changing, at most 76 passes with r from 0 to
         * 75; passes from r = 70 on print their input and result. Each round's three
         * PAREN_RECURSIVE passes remove one nested bracket pair each, so "(d(r)m)" becomes
         * "(drm)".
         */
        fun rearrangeNote(r: Int, old: String): String {

            val new = old.replace(REGEX_PAREN_RECURSIVE, "$1$2")
                .replace(REGEX_PAREN_RECURSIVE, "$1$2")
                .replace(REGEX_PAREN_RECURSIVE, "$1$2")
                .replace(REGEX_SHIFT_PAREN_UPWARD, "$2$1")
                .replace(REGEX_SHIFT_PAREN_DOWNWARD, "$2$1")
                .replace(REGEX_COLLAPSE_PARENS_OPEN, "$1")
                .replace(REGEX_COLLAPSE_PARENS_CLOSE, "$1")
                .replace(REGEX_SINGLETON_PAREN, "$1")
                .replace(REGEX_SHIFT_COMMA_UPWARD, "$2$1")

            val newNew = if (new != old && r < 75) rearrangeNote(r + 1, new) else new

            if (r >= 70) {
                println("$r\n$old\n$newNew")
            }
            return newNew
        }

    /**
     * Converts a note line into duration codes: each note 'D' or rest 'z' becomes its length in
     * quarter beats through encodeDuration, with tied dashes added in, and each '/' becomes a
     * space. "U0:z0:D-/D/" gives "U0:z0:8 4": the dash doubles the first note. Input without a
     * "z<code>:" prefix gets "U0:z0:" in front.
     */
    @JvmStatic
    fun reconstructIt(encoded: String): String {
        // Duration of the note at pos in text, judged from its own token and the token before it
        fun getDurationAt(tokens: ArrayList<String>, consumed: LinkedHashSet<Pair<Int, Int>>, text: String, pos: Int, tIdx: Int): Int {
            // Comments "${...}" and "$X" are removed before any dot or comma test, so markers
            // never change a length.
            val charAt = text[pos]; val clean = text.replace(Regex("\\$\\{.*?\\}|\\$."), "")

            if (tIdx > 0) {
                val prev = tokens[tIdx - 1]
                val pClean = prev.replace(Regex("\\$\\{.*?\\}|\\$."), "")
                // True when everything before pos in this token is punctuation or a dash already
                // merged into an earlier note.
                val consecutive = pos == 0 || (0 until pos).all { ci -> text[ci] in "., !:|(){}$" || (tIdx to ci) in consumed }

                // Scenario A: previous token ends on a held dot
                if ((pClean.endsWith("-.") || pClean == ".") && consecutive && (charAt == 'D' || charAt == 'z')) {
                    return 4
                }
                // A token without dots or commas takes its length from how the previous token
                // ends: after '.' half a beat (2), after ',' a quarter (1).
                if (!clean.contains(".") && !clean.contains(",")) {
                    if (pClean.endsWith("./") || pClean.endsWith(".")) return 2
                    if (pClean.endsWith(",/") || pClean.endsWith(",")) return 1
                }
            }

            // Scenario B: note directly followed by a dot, with no later note or dash in the token
            if (charAt == 'D' || charAt == 'z') {
                // Scenario B: a note followed by '.' with no later note, rest or dash in the token
                // gets the full beat.
                val remaining = text.substring(pos + 1).replace(Regex("\\$\\{.*?\\}|\\$."), "")
                if (remaining.startsWith(".")) {
                    val after = remaining.substring(1)
                    val hasTerminator = after.any { it == 'D' || it == 'z' || it == '-' }
                    if (!hasTerminator) {
                        return 4
                    }
                }
            }

            // Scenario C: Musical Concatenation Rule
            // 1. Only if the user is actually using musical markers (., or ,)
            if ((clean.contains(".") || clean.contains(","))) {
                // Finds the dot-separated part that holds pos: in "D.D" the first D lies in part 0
                // and the second in part 1, each giving 2; a part holding a comma gives 1.
                val parts = clean.split("."); var start = 0; var tokenIndex = 0
                // We use a cleaned version of 'before' to ensure symbols don't affect the index
                val before = text.substring(0, pos).replace(Regex("\\$\\{.*?\\}|\\$."), "")
                val currentIndexInCleanBefore = before.length
                for (i in parts.indices) { if (currentIndexInCleanBefore >= start && currentIndexInCleanBefore < start + parts[i].length + 1) { tokenIndex = i; break }; start += parts[i].length + 1 }

                if (clean.contains(",") && parts[tokenIndex].contains(",")) return 1
                return 2
            }

            // Default: a full beat
            return 4
        }

        // Input starting with "T0:" is returned unchanged
        if (encoded.startsWith("T0:")) return encoded

        // The prefix runs lazily to the first "z" with a code and ':', so "U0:z4:..." keeps
        // "U0:z4:".
        val tags = "^(.*?z[048CEKO]:|.*?z.:)"
        val prefixMatch = Regex(tags).find(encoded)
        val prefix = prefixMatch?.value ?: "U0:z0:"
        // Without such a prefix the body starts after the first ':'.
        val body = encoded.substring(prefixMatch?.value?.length ?: (encoded.indexOf(":") + 1))

        val tokens = ArrayList<String>()
        val currentToken = StringBuilder()
        var pIdx = 0
        // Tokens end after a '/', which they keep, or at ':', '!' or '|', which are dropped; a
        // "${...}" comment is copied whole, so a ':' inside it splits nothing.
        while (pIdx < body.length) {
            if (body[pIdx] == '$' && pIdx + 1 < body.length && body[pIdx + 1] == '{') {
                val end = body.indexOf('}', pIdx)
                if (end != -1) {
                    currentToken.append(body.substring(pIdx, end + 1))
                    pIdx = end + 1
                    continue
                }
            }
            val c = body[pIdx]
            when (c) {
                '/' -> { currentToken.append(c); tokens.add(currentToken.toString()); currentToken.setLength(0) }
                ':', '!', '|' -> { if (currentToken.isNotEmpty()) { tokens.add(currentToken.toString()); currentToken.setLength(0) } }
                else -> currentToken.append(c)
            }
            pIdx++
        }
        if (currentToken.isNotEmpty()) tokens.add(currentToken.toString())

        val result = ArrayList<String>()
        // Positions (token, index) of dashes already merged into an earlier note; later scans skip
        // them.
        val consumed = LinkedHashSet<Pair<Int, Int>>()
        // Tokens of rests already merged into a rest before them.
        val skippedTokens = mutableSetOf<Int>()
        var tIdx = 0
        while (tIdx < tokens.size) {
            if (tIdx in skippedTokens) { tIdx++; continue }
            val token = tokens[tIdx]
            val sb = StringBuilder()
            val nPre = StringBuilder()

            // EDGE CASE: Contextual z2
            if (tIdx > 0) {
                val prev = tokens[tIdx - 1]
                val pClean = prev.replace(Regex("\\$\\{.*?\\}|\\$."), "")
                val cClean = token.replace(Regex("\\$\\{.*?\\}|\\$."), "")
                // A token starting with D after one that ends in "-./" or "-.)/" gets "z2 " in
                // front when it holds a dot and at least two D.
                if ((pClean.endsWith("-./") || pClean.endsWith("-.)/")) && cClean.contains(".") && cClean.startsWith("D")) {
                    if (cClean.count { it == 'D' } >= 2) sb.append("z2 ")
                }
            }

            var tIIndex = 0
            while (tIIndex < token.length) {
                if (tIdx to tIIndex in consumed) { tIIndex++; continue }
                val char = token[tIIndex]

                // 1. Capture $ markers
                if (char == '$' && tIIndex + 1 < token.length && token[tIIndex + 1] == '{') {
                    val end = token.indexOf('}', tIIndex)
                    if (end != -1) { nPre.append(token.substring(tIIndex, end + 1)); tIIndex = end }
                } else if (char == '$' && tIIndex + 1 < token.length) {
                    nPre.append(char).append(token[tIIndex + 1]); tIIndex++
                }
                // 2. Keep brackets and bar marks
                else if (char == '(') nPre.append(char)
                else if (char == ')' || char == '/') sb.append(char)
                // 3. Note events
                else if (char == 'D' || char == 'z') {
                    // From the note the scan moves forward, across tokens too: each '-' adds its
                    // own length and is marked consumed, brackets and punctuation are passed over,
                    // and the first other character ends the note.
                    var dur = getDurationAt(tokens, consumed, token, tIIndex, tIdx)
                    var cTIdx = tIdx
                    var cIdx = tIIndex + 1
                    var foundCb = false
                    var active = true
                    while (active) {
                        if (cIdx >= tokens[cTIdx].length) { cTIdx++; cIdx = 0; if (cTIdx >= tokens.size) break }
                        val nc = tokens[cTIdx][cIdx]
                        // A "${...}" comment is skipped whole, any other "$X" as two characters.
                        if (nc == '$') { val nEnd = tokens[cTIdx].indexOf('}', cIdx); cIdx = if (cIdx + 1 < tokens[cTIdx].length && tokens[cTIdx][cIdx + 1] == '{' && nEnd != -1) nEnd + 1 else cIdx + 2; continue }
                        when {
                            nc == '-' -> { dur += getDurationAt(tokens, consumed, tokens[cTIdx], cIdx, cTIdx); consumed.add(cTIdx to cIdx); cIdx++ }
                            nc == '(' || nc == ')' -> { foundCb = true; cIdx++ }
                            (nc == 'z' && cTIdx == tIdx && char == 'D') || ("., !:|(){}".contains(nc) || nc == '$') -> {
                                // A rest in the same token after a D joins the D only when no
                                // bracket was passed, the next token does not start with '-', and
                                // the token holds both '.' and ','.
                                if (nc == 'z' && cTIdx == tIdx && char == 'D') {
                                    val nextToken = tokens.getOrNull(tIdx + 1)?.replace(Regex("\\$\\{.*?\\}|\\$."), "")
                                    if (!foundCb && nextToken?.startsWith("-") != true && token.contains(".") && token.contains(",")) {
                                        dur += getDurationAt(tokens, consumed, token, cIdx, tIdx); consumed.add(cTIdx to cIdx); cIdx++
                                    } else active = false
                                } else cIdx++
                            }
                            else -> active = false
                        }
                    }

                    // A rest that runs to the end of its token also takes in the following tokens
                    // made only of rests and punctuation, adding the length of each one's first
                    // rest and skipping those tokens later.
                    if (char == 'z' && (cTIdx > tIdx || (cTIdx == tIdx && cIdx >= tokens[tIdx].length))) {
                        var jIdx = tIdx + 1
                        var cont = true
                        while (cont && jIdx < tokens.size) {
                            val nt = tokens[jIdx]
                            val ct = nt.replace(Regex("\\$\\{.*?\\}|\\$."), "").trim()
                            if (ct.isNotEmpty() && ct.all { it == 'z' || it in "., !:|()/{}" }) {
                                val zi = nt.indexOf('z')
                                if (zi != -1) { dur += getDurationAt(tokens, consumed, nt, zi, jIdx); skippedTokens.add(jIdx); jIdx++ } else cont = false
                            } else cont = false
                        }
                    }

                    // Rests keep their 'z' in front, so a full-beat rest becomes "z4".
                    val encoded = if (char == 'z') "z${encodeDuration(dur)}" else encodeDuration(dur)
                    sb.append(nPre.toString()).append(encoded)
                    nPre.setLength(0)
                }
                tIIndex++
            }
            if (nPre.isNotEmpty()) sb.insert(0, nPre.toString())

            var reconstructed = sb.toString()
            // Three full beats in a row, with optional "$T" between them, become the single code
            // for 12, "C"; the "$T" markers stay, and "444" becomes "C".
            val modRegex = Regex("(?:\\u0024T)?4(?:\\u0024T)?4(?:\\u0024T)?4(?:\\u0024T)?")
            // Merge three consecutive full beats
            if (modRegex.containsMatchIn(reconstructed)) reconstructed = modRegex.replace(reconstructed) { it.value.replace("4", "") + encodeDuration(12) }
            if (reconstructed.contains("31")) reconstructed = reconstructed.replace("31", "y")
            // A token that produced nothing is dropped unless it held a '/', so a bar mark still
            // leaves a space.
            if (reconstructed.isNotEmpty() || "/" in tokens[tIdx]) result.add(reconstructed)
            tIdx++
        }

        // Spaces inside each token are removed first; after the code replacements every '/'
        // becomes a space while comment text stays as it is, and runs of spaces shrink to one.
        return (prefix + result.map {
            it.replace(" ", "")
        }.joinToString(""))
            .replace("2z11", "y")
            .replace("31", "y")
            .replace("3-", "y")
            .replace(Regex("\\$\\{.*?\\}|/")) { if (it.value == "/") " " else it.value }
            .replace(Regex("\\s+"), " ")
            .trim()
    }


    /**
     * Turns display notation back into source notation: '―' to '-', superscript or subscript
     * digits to that many "'" or ",", and the altered names to their capitals. "ri²" becomes
     * "R''".
     */
    @JvmStatic
    fun revertMusicalInput(input: String): String {
        // Bullet placeholders are removed, together with a " ," after one.
        var l = input.replace("• ,", "").replace("•", "")
        l = l.replace("―", "-").replace("•", "")
        l = l.replace("³", "'''").replace("₃", ",,,").replace("²", "''").replace("₂", ",,")
        l = l.replace("¹", "'").replace("₁", ",")
        l = l.replace("di", "D").replace("ri", "R").replace("fi", "F").replace("si", "S").replace("ta", "T")
        return l
    }

    /**
     * Prepares lyrics typed with spaces: each space starts a syllable as " _". An escaped "\ "
     * keeps a plain space without a break, "_\" and "_0" go and "_/" becomes "/". "a b" becomes "a
     * _b".
     */
    @JvmStatic
    fun smartELyrics(lyrics: String): String {
        var l = lyrics.replace(" ", " _").replace("\\ _", " ").replace("_\\", "").replace("_/", "/").replace("_0", "")
        return unpackLyrics(l)
    }

    /**
     * Cuts words into syllables by vowel rules before unpackLyrics. Comments are found first and
     * put back in their first form at the end, because the stages can insert "_" inside them.
     */
    @JvmStatic
    fun smartYLyrics(lyrics: String): String {
        val s = lyrics.let {
            val comments = REGEX_COMMENT.findAll(it).iterator()
            var l = it.replace(REGEX_VOWELS_STAGE1, "$0_")
            l = l.replace(REGEX_VOWELS_STAGE2, "$1_")
            l = l.replace(REGEX_VOWELS_STAGE3, "$1_")
            // Word gaps become breaks as in smartELyrics.
            l = l.replace(" ", " _").replace("_\\ _", " ").replace("_\\", "").replace("_0", "")
            l = l.replace(REGEX_MALAGASY_MN, "$1$2_$3")
            l = l.replace(REGEX_MALAGASY_MN_STAGE2, "$1-_")
            l = l.replace("_n'", "n'_")
            // Put the original comments back in place
            l.replace(REGEX_COMMENT) { comments.next().value }
        }
        return unpackLyrics(s)
    }

    /**
     * Déplie les paroles, ajoute les traits d'union et remet les commentaires d'origine à leur place
     */
    @JvmStatic
    fun unpackLyrics(lyrics: String): String {
        // Repeat counts lose their "_" and hyphens are added; then each comment is put back in its
        // first form, in order, and once the found comments run out a match keeps its current
        // text.
        val regex = REGEX_COMMENT
        val comments = regex.findAll(lyrics).iterator()
        return regex.replace(addHyphens(REGEX_LYRICS_REPETITION.replace(lyrics) { match -> match.groupValues[1] })) { match ->
            if (comments.hasNext()) comments.next().value else match.value
        }
    }

    /**
     * Met à jour sourceLines à partir de l'état d'édition
     */
    @JvmStatic
    fun updateSourceLines(sourceLines : ArrayList<String>, solfaLines : ArrayList<String>, currentVoice : Int, editState : TUOEditState) {
        // tuoIndex 9999 means a change to every N line at once; any other value is the index of
        // the edited beat, and the notes of the beats before it fix where the edit starts.
        val cachedTUOInput = editState.tuoIndex
        val noteBlockInput = editState.templateFragment
        // For each of N1 to N4: whitespace goes, repeat counts are expanded, and the line is
        // rebuilt from its tokens; with "+" a 'd' is added after the last note.
        if(cachedTUOInput==9999){
            for(cline in 1..4){
                val editLine = "N$cline:"
                val editLineIndex = sourceLines.indexOfFirst{it.startsWith(editLine)}
                if(editLineIndex == -1)continue

                val theLine = sourceLines[editLineIndex]
                val before = theLine.substringBefore(":")
                val after = theLine.substringAfter(":", theLine).replace("""\s+""".toRegex(), "")

                // Extrahiere die Noten (außer Makros)
                val notes = Regex("([drmfsltDRFSTzw])([,']*)(\\d+)").replace(after) { match ->
                    (match.groupValues[1] + match.groupValues[2]).repeat(match.groupValues[3].toInt())
                }

                // Only text matching this pattern is kept in the rebuilt line: keys, '/',
                // brackets, notes with their marks, dashes, dots and bullets.
                val strms = mutableListOf<String>()
                Regex("#\\S[',]*|\\s#\\S[',]*|/|\\(|\\)|[drmfsltDRFSTzw][0-9'\u00b9\u00b2\u00b3\u2074\u2081\u2082\u2083\u2084,]*|[-.\u2015\u2022]")
                        .findAll(notes)
                        .map { match -> match.value }
                        .filter { it.isNotBlank() }
                        .forEach { strms.add(it) }

                if (noteBlockInput == "+") {
                    var lastOneIndex = -1
                    // Searches from the right for the last token that is not a key, '/' or
                    // bracket.
                    for (index in strms.indices.reversed()) {  // Durchsuche von rechts
                        if (!(strms[index].contains("#") ||
                                strms[index] == "/" ||
                                strms[index] == "(" ||
                                strms[index] == ")")
                        ) {
                            lastOneIndex = index
                            break
                        }
                    }

                    if (lastOneIndex != -1) { // Wenn eine Note gefunden wurde
                        // The new 'd' goes right after that token, so trailing bars and brackets
                        // stay last; with no note at all it goes at the end.
                        strms.add(lastOneIndex+1, "d")
                    } else { // Wenn keine Note gefunden wurde
                        strms.add("d")
                    }
                }
                sourceLines[editLineIndex] = before+":" + strms.joinToString("")
            }
        } else{
            // Each voice whose notes in editState differ from its original notes gets the old
            // notes at the edited spot replaced by the new ones.
            for(cline in 0..3){
                val editLine = "N${cline+1}:"
                val editLineIndex = sourceLines.indexOfFirst{it.startsWith(editLine)}
                if(editLineIndex == -1)continue

                val theLine = sourceLines[editLineIndex]
                val before = theLine.substringBefore(":")
                val after = theLine.substringAfter(":", theLine)

                // When the line holds keys, keys passed over while replacing are kept.
                val containsSlur = after.contains("#")
                val ntsl = after.replace(Regex("""\s+"""), "")

                val newMusicNotes2 = Regex("([drmfsltDRFSTzw])([,']*)(\\d+)").replace(ntsl) { match ->
                    (match.groupValues[1] + match.groupValues[2]).repeat(match.groupValues[3].toInt())
                }

                val final = editState.notesByVoice[cline] ?: ""
                val originNoteStr = editState.originalNotes[cline] ?: ""
                if (final != originNoteStr){
                    val currentNotes = editState.notesByVoice[cline] ?: ""
                    if (currentNotes.isNotEmpty()) {
                        revertMusicalInput(currentNotes)
                        // The same tokens as above plus "${...}" comments, so comments survive the
                        // rewrite; allNotes is the line split into them, repeats expanded.
                        val musicToken = Regex("#\\S[',]*|\\s#\\S[',]*|/|\\(|\\)|\\\$\\{[^\\}]+\\}|[drmfsltDRFSTzw][0-9'\u00b9\u00b2\u00b3\u2074\u2075\u2081\u2082\u2083\u2084\u2085,]*|[-.\u2015\u2022]")
                        val allNotes = musicToken.findAll(newMusicNotes2).map { match -> match.value }.filter { it.isNotBlank() }.toList()

                        // presentData gets every note or dash of the line with its marks, one
                        // entry per note, keys and bars skipped.
                        val nts = "N:" + Regex("([drmfsltDRFSTzw])([,']*)(\\d+)").replace(theLine.substringAfter(":", theLine)) { match ->
                            (match.groupValues[1] + match.groupValues[2]).repeat(match.groupValues[3].toInt())
                        }
                        val moves = nts.substringAfter(":", nts).replace(" ", "")
                        val presentData = mutableListOf<String>()
                        var i = 0
                        while (i < moves.length) {
                            when {
                                moves[i] == ' ' || moves[i] == '/' -> i++
                                moves[i] == '#' -> i += 2
                                moves[i].isLetter() || moves[i] == '-' -> {
                                    val rythmNum = StringBuilder()
                                    var charIdx = 1

                                    while (i + charIdx < moves.length &&
                                            (moves[i+charIdx] == '\'' || moves[i+charIdx] == ',')) rythmNum.append(moves[i+charIdx++])

                                    val noteStr = moves[i].toString() + rythmNum.toString()
                                    // Eine Ziffer nach der Note wiederholt sie entsprechend oft
                                    if (i + charIdx < moves.length && moves[i+charIdx].isDigit()) {
                                        repeat(moves[i+charIdx].toString().toInt()) { presentData.add(noteStr) }
                                        i += charIdx + 1
                                    } else {
                                        presentData.add(noteStr)
                                        i += charIdx
                                    }
                                }

                                else -> i++
                            }
                        }

                        val globalPrioritys = mutableListOf<String>()
                        // pointer counts the note letters, rests not included, of every beat
                        // template before the edited beat, markers removed, and so is the index of
                        // the first edited note. Templates "dd" and "d" before beat 2 give 3.
                        var pointer = 0
                        solfaLines.forEachIndexed { index, line ->
                            val clChar = Pattern.compile("\\\$\\{.*?\\}|\\\$\\w+").matcher(line).replaceAll("")
                            var charCount = 0

                            for(lchar in clChar){
                                if(lchar.isLetter() && !lchar.equals('z', ignoreCase = true)){charCount++}
                            }
                            val cnt = MutableList(charCount) { k -> presentData.getOrNull(pointer + k) ?: "[VIDE]" }

                            if (index == currentVoice) { globalPrioritys += cnt } // Wenn es die aktuelle Stimme ist, in globalPrioritys speichern
                            if (index < currentVoice) pointer += charCount
                        }

                        // result is the rebuilt token list, remove holds indexes of rests or
                        // dashes to drop, and nt_ok counts the positions passed so far, to find
                        // the one where pointer is reached.
                        val result = mutableListOf<String>()
                        val remove = mutableSetOf<Int>()
                        var index = 0
                        var nt_ok = 0

                        while (index < allNotes.size) {
                            val elem = allNotes[index]
                            val isMacro = elem.startsWith("\${") && elem.endsWith("}")
                            // A removed rest or dash is left out but still counted, so later
                            // positions keep matching pointer.
                            if (index in remove){
                                // Makros nicht zählen
                                if (elem.matches(Regex("[drmfsltDRFSTzw].*|[-\u2015]")) && !isMacro) nt_ok++
                                index++
                                continue
                            }
                            // Every token but keys, bars, brackets and comments counts as a
                            // position; those are copied as they stand.
                            if (!elem.contains("#") && elem != "/" && elem != "(" && elem != ")" && !isMacro) {
                                // At the edit spot the new notes go in and the old ones are
                                // skipped.
                                if (nt_ok == pointer) {
                                    // Die neuen Noten der Stimme an dieser Stelle einsetzen
                                    var newTokens = musicToken.findAll(revertMusicalInput(final)).map { match -> match.value }.toList()
                                    // With '-' in the fragment only the notes and brackets of the
                                    // new text are used.
                                    if (noteBlockInput.contains("-")) {
                                        newTokens = newTokens.filter { it.matches(Regex("[drmfsltDRFSTzw\\(\\)].*")) }
                                    }
                                    val originTokens = musicToken.findAll(revertMusicalInput(originNoteStr)).map { match -> match.value }.toList()
                                    val firstNew = newTokens.firstOrNull { it.matches(Regex("[drmfsltDRFSTzw].*")) } ?: ""
                                    val firstOrigin = originTokens.firstOrNull { it.matches(Regex("[drmfsltDRFSTzw].*")) } ?: ""
                                    // How far the first new note moved in octave from the first
                                    // old one; each new note gets the octave of the old note at
                                    // this spot plus that shift. Old "m'" edited to "s" gives
                                    // shift 0 - 1 = -1, so "s" lands at octave 0.
                                    val octaveShift = parseNoteAndOctave(firstNew).second - parseNoteAndOctave(firstOrigin).second
                                    // Counts every token of the old text; the loop below skips
                                    // that many counted tokens of the line.
                                    val originCount = musicToken.findAll(revertMusicalInput(originNoteStr))
                                            .map { match -> match.value }
                                            .filter { it.isNotBlank() }
                                            .toList()
                                            .size

                                    for (token in newTokens) {
                                        var note = token
                                        // A new token followed by '<' in the new text is not
                                        // added; for a rest or dash it also marks the next
                                        // unremoved rest or dash from this spot on for removal.
                                        if (Regex(Regex.escape(token) + "<").containsMatchIn(revertMusicalInput(final))) {
                                            if (token == "-" || token == "z" || token == "\u2015") {
                                                // Die nächste freie Pause oder Verlängerung entfernen
                                                val restIndex = (index until allNotes.size).firstOrNull { k ->
                                                    val candidate = allNotes[k]
                                                    val candidateIsMacro = candidate.startsWith("\${") && candidate.endsWith("}")
                                                    (candidate.matches(Regex("[-\u2015]")) || candidate.startsWith("z")) &&
                                                            k !in remove && !candidateIsMacro
                                                }
                                                if (restIndex != null) remove.add(restIndex)
                                            }
                                        } else if (token != "(" && token != ")") {
                                            if (token.matches(Regex("[drmfsltDRFSTzw].*"))) {
                                                val (_, octave) = parseNoteAndOctave(allNotes[index])
                                                val noteName = parseNoteAndOctave(token).first
                                                val newOctave = octave + octaveShift
                                                val octaveMarks = if (newOctave == 0) {
                                                    ""
                                                } else if (newOctave > 0) {
                                                    "'".repeat(newOctave)
                                                } else {
                                                    ",".repeat(abs(newOctave))
                                                }
                                                note = noteName + octaveMarks
                                            }
                                            result.add(note)
                                            if (note.matches(Regex("[drmfsltDRFSTzw].*|[-\u2015]"))) nt_ok++
                                        } else {
                                            result.add(token)
                                        }
                                    }

                                    // Die alten Noten überspringen
                                    var consumed = 0
                                    // Skips old note tokens; keys passed over are copied when the
                                    // line has any and comments always, while other skipped tokens
                                    // are left out.
                                    while (consumed < originCount && index < allNotes.size) {
                                        if (index in remove) {
                                            index++
                                            continue
                                        }
                                        val old = allNotes[index]
                                        val oldIsMacro = old.startsWith("\${") && old.endsWith("}")
                                        if (!old.contains("#") && old != "/" && old != "(" && old != ")" && !oldIsMacro) {
                                            consumed++
                                        } else if (containsSlur || oldIsMacro) {
                                            result.add(old)
                                        }
                                        index++
                                    }
                                    nt_ok++
                                } else {
                                    result.add(elem)
                                    nt_ok++
                                    index++
                                }
                                continue
                            }
                            result.add(elem)
                            index++
                        }

                        // Tokens are joined without spaces after the line's own prefix.
                        sourceLines[editLineIndex] = "$before:" + result.joinToString("")
                    }
                }
            }
        }
    }
    }    // End of companion object
    
    val prefs: Settings = provideSettings()
    
    /**
     * Read positions of nextTimeUnitObject in L, T and the voice notes; -1 means before the first,
     * and each parse resets them.
     */
    private var nextLIndex = -1
    private var nextTIndex = -1
    private var nextNIndex = -1
    /**
     * N lines stored as "<index><text>" until every line is read, so preloadN sees the template
     * whatever the order of the lines.
     */
    val unparsedNote = ArrayList<String>()
    /**
     * True between '(' or '[' and its closing bracket in the template; notes there share one lyric
     * entry.
     */
    private var inGroup = false
    /**
     * Every MIDI event of the song in push order; sorted by tick before writing.
     */
    val pitches = ArrayList<MidiPitch>()
    /**
     * One PTemplate per template segment ending at a separator; U and T lines both append to it.
     */
    private val T: ArrayList<PTemplate>
    /**
     * Refrain range as syllable indexes, set by ${R=} and ${R!} in addLyricsItem; -1 means unset
     * and 99999 open.
     */
    private var refrainBeginsAt = -1
    private var refrainEndsAt = -1
    private var refrainMaxStanza = -1
    /**
     * Last template passed to loadT; preloadN lays every voice over it.
     */
    private var templateString = ""
    /**
     * D comments from every lyrics line, each kept once; loadL uses them for a line without
     * comments of its own.
     */
    private val globalDComments = ArrayList<String>()
    /**
     * Set by the last Y or E line; loadL formats override and comment lyrics with the matching
     * splitter.
     */
    private var smartLyricsType =  "L"
    /**
     * Values of the M line by their letter, such as "m" for the measure and "p" for the tempo,
     * plus "C" for the parsed key.
     */
    val meta = LinkedHashMap<String, String>()
    private val lyricsComment = ArrayList<String>()
    /**
     * Voices by number; index 0 stays an empty voice unless an N0 line exists.
     */
    val N: ArrayList<POneVoiceNote>
    /**
     * Indexed by syllable position; each entry holds that syllable's text per lyrics line id,
     * through setLyrics(id, text).
     */
    private val L: ArrayList<POneStanzaLyrics>
    /**
     * O lines by index; ${O:n} in a lyrics line uses list n as per-stanza overrides.
     */
    private val O: LinkedHashMap<Int, MutableList<String>>

    /**
     * Starter bar per beats in a bar: "3" maps to MeasurePattern(3, 2), giving "444 444 / 444
     * 444"; any other top falls back to "4".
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

    /**
     * The build launched by justBuild: reads the file, clears the parse state, parses every line,
     * loads the voices, builds the beat units and writes the MIDI file before the player opens it.
     * Markers already in the screen model are written as they are; none are collected here.
     */
    private suspend fun justBuildBlock(sourceFile:String, soflaContent: String) {

        // pré-lecture des lignes du fichier
        val firstLines: List<String> = try {
            // A read failure gives an empty song instead of ending the build.
            fileRepository.readFileLines(sourceFile)

        } catch (e: Exception) {
            println("Opening $sourceFile raised exception {${e.message}")
            emptyList()
        }

        val lines = firstLines
        val content = lines.joinToString("\n")
        sharedScreenModel.setFileContent(content, sourceFile)

        O.clear()
        T.clear()
        N.clear()
        L.clear()
        meta.clear()
        globalDComments.clear()
        // The first pitch's tick is set to 0 and MidiPitch.nextTick cleared, so preloadN starts
        // every voice again at 0.
        if (pitches.size > 0) {
            pitches[0].tick = 0
            MidiPitch.nextTick.clear()
        }
        pitches.clear()

        refrainBeginsAt = -1
        unparsedNote.clear()
        templateString = ""
        nextTIndex = -1
        nextNIndex = -1
        nextLIndex = -1
        lyricsComment.clear()
        TimeUnitObject._hasMarker = false

        // All lines first and the voices after, since preloadN needs the template and meta.
        for ((index, line) in firstLines.withIndex()) {
            parseOneLine(line, "")
        }
        for (nt in unparsedNote) {
            preloadN(nt)
        }

        val tnl = mutableListOf<TimeUnitObject>()
        try {
            // The screen's unit list is emptied on the main thread before new units are built.
            withContext(Dispatchers.Main) {
                sharedScreenModel.updateFullTUOList(listOf())
            }

            // An exception here is printed; lyrics and MIDI still use the units built up to that
            // point.
            nextTimeUnitObject(tnl)
        } catch (e: Exception) {
            println("Erreur parseScope Solfa:150 : ${e.message} iter: ${TimeUnitObject.Companion.nbBlock}")
        } 
        attachLyricsToPitches(tnl)

        // Pitches on the same tick are ordered by velocity here; parseSource orders them by
        // position.
        val sortedPitches = pitches.sortedWith(compareBy({ it.tick }, { it.velocity }))
        //todo : != deducedCSV : parser les markers en realtime lors de la generation des pitches, et remplir le _midiMarkersList.value
        val midi = MidiWriterKotlin(fileRepository)
        val midiMarkersList = sharedScreenModel._midiMarkersList.value
        val _songKey = sharedScreenModel.songKey.value
        val songKey = _songKey .ifEmpty  { meta["C"] ?: "C" }
        midi.process(sortedPitches, songKey, midiMarkersList)
        // Waits until the file is written before the player opens it.
        midi.save().join()
        // The player opens the MIDI file just written.
        ScreenSolfaLambda20(sharedScreenModel, 3)(sourceFile)

    }

    suspend fun buildFromTempFile(tempFile: File, soflaContent: String) {

        // Returns once the build is launched, not when it ends.
        justBuild(tempFile.absolutePath, soflaContent) 

    }

    /** Opens the system picker for a text file; the picked file is parsed (LoadFileCoroutine). */
    fun loadFile() {
        // Launches on the main dispatcher and returns at once.
        val scope = CoroutineScope(Dispatchers.Main)
        scope.launch { LoadFileCoroutine(SaveSettings(), this@Solfa, scope).run() }
    }

    suspend fun loadFileBlock(stateSettings: SaveSettings, path: String) {
        // Clears the screen model and remembers the path under "last_dir"; parse only launches the
        // work, so the catch below sees only errors thrown before the launch.
        sharedScreenModel.reset()
        stateSettings.settings.putString("last_dir", path)
        try {

            parse(path)

        } catch (e: Exception) {
            println("Erreur lors de l'ouverture du fichier : ${e.message}")
        }
    }

    /**
     * Replacement function giving each match the next value of matches, in order; more matches
     * than values throws NoSuchElementException.
     */
    class MatchValue(val matches: Iterator<MatchResult>) :
        (MatchResult) -> CharSequence {
        override fun invoke(p1: MatchResult): CharSequence {
            return matches.next().value
        }

    }

    /**
     * Records each match in values and puts '&' for id 0, or '§' otherwise, in its place: the
     * placeholders preloadN uses.
     */
    class CollectMatch(val id: Int, val values: ArrayList<String>) :
        (MatchResult) -> CharSequence {
        override fun invoke(p1: MatchResult): CharSequence {
            values.add(p1.value)
            return if (id == 0) "&" else "§"
        }

    }

    /**
     * id 0 rewrites the notes inside a "{...}" match through an id-1 instance; id 1 rewrites one
     * note with its marks. A note with no marks gets suffix and, when it lies below the key ref by
     * the rule in preloadN, an extra "'": with ref 's', "{m}" becomes "{m'}".
     */
    class ReplaceMatch(val suffix: String, val ref: Ref.CharRef, val id: Int) :
        (MatchResult) -> CharSequence {
        override fun invoke(p1: MatchResult): CharSequence {

            val note: String
            var end: String
            if (id == 0) {
                end = p1.groupValues[1]
                end = Regex("([drmfsltDRFSTz])([,']*)")
                    .replace(end, ReplaceMatch(suffix, ref, 1))
                return "{$end}"
            } else {
                note = p1.groupValues[1]
                end = p1.groupValues[2]
                var res = note + suffix

                if (end.isEmpty()) {
                    val ch = note[0]
                    if (ref.element == 'r' && listOf('d', 'D').contains(ch)
                        || ref.element == 'm' && listOf('d', 'D', 'r', 'R').contains(ch)
                        || ref.element == 'f' && listOf('d', 'D', 'r', 'R', 'm', 'M').contains(ch)
                        || ref.element == 's' && !listOf('s', 'S', 'l', 'L', 't', 'T').contains(ch)
                        || ref.element == 'l' && !listOf('l', 'L', 't', 'T').contains(ch)
                        || ref.element == 't' && !listOf('t', 'T').contains(ch)
                    ) {
                        end = "'"
                        res += end
                    }
                } else {
                    res += end
                }

                // Up and down marks that meet cancel out, checked twice.
                res = res.replace(",'", "").replace("',", "")
                res = res.replace(",'", "").replace("',", "")
                return res
            }
        }

    }

    /**
     * Rebuilds the lyric events in pitches for one stanza: events of type 5, the MIDI lyric type,
     * are removed first so a second call adds no duplicates, then each beat contributes its first
     * syllable.
     */
    fun attachLyricsToPitches(
        beats: List<TimeUnitObject>,
        currentStanza: Int = sharedScreenModel.stanza.value.takeIf { it > 0 } ?: 1,
    ) {
        // Remove the meta pitches of type 5
        val iterator = pitches.iterator()
        while (iterator.hasNext()) {
            if (iterator.next().metaType == 5) iterator.remove()
        }

        // Add each beat as a meta pitch, skipping a leading beat whose template is empty.
        val dataBeats = if (beats.size > 1 && beats.first().pTemplate.template.isEmpty()) {
            beats.drop(1)
        } else {
            beats
        }

        // Strips numbering such as "1." or "1.2." from the syllable.
        val numberingRegex = "(\\d+\\.)+".toRegex()

        // Beat n sits at tick 60 times n, even when a beat before it has no syllable.
        var tickPosition = 0

        for (beat in dataBeats) {
            // Each beat produces at most one meta pitch.
            val units = beat.getSingleSyllable(currentStanza)

            // Keep only the text of the first syllable; strip numbering and whitespace.
            val onlyOneIsTrue = units.firstOrNull()
                ?.replace(numberingRegex, "")
                ?.trim()
                .orEmpty()

            // Numbering like "1.2.ta" leaves "ta"; a blank result adds no event.
            if (onlyOneIsTrue.isNotBlank()) {
                val txt = onlyOneIsTrue.toByteArray(Charsets.UTF_8)
                pitches.add(MidiPitch(1, tick = tickPosition, metaBytes = txt, metaByteSize = txt.size, metaType = 5))
            }

            tickPosition += 60
        }
    }

    // A note is silent when it is empty or a rest ("z").
    private fun isSilent(note: String?): Boolean {
        // Null, blank and any text starting with z or Z count as silent.
        val normalized = note?.trim()?.lowercase() ?: ""
        return normalized.isEmpty() || normalized.startsWith("z")
    }

    /**
     * Null when the voice or the note index is out of range.
     */
    private fun noteAt(voice: Int, index: Int): String? =
        N.getOrNull(voice)?.oneVoiceNote?.getOrNull(index)?.note

// Holds the lyrics stanzas and the refrain bounds, copies a refrain into stanzas, writes a new
// partition to a temporary text file, and expands file inclusions.
    private val stanzaLyrics: ArrayList<POneStanzaLyrics> get() = L

    fun addLyricsItem(idx: Int,  stanzaNbr: Int,  textContent: String) {
        while(stanzaLyrics.size <= stanzaNbr) {
            stanzaLyrics.add(POneStanzaLyrics())
        }
        var txt = textContent;
        if(textContent.contains("\${R=}")) {
            if(idx == 1 ) {
                refrainBeginsAt = stanzaNbr
                refrainEndsAt = 99999
                refrainMaxStanza = 99999
            }
            txt = txt.replace("\${R=}","")
        } else if(textContent.contains("\${R!}")) {
            if(idx == 1 ) {
                refrainEndsAt = stanzaNbr
            } else {
                refrainMaxStanza = stanzaNbr;
            }
            txt = txt.replace("\${R!}","")
        }
        stanzaLyrics[stanzaNbr].setLyrics(idx, txt)
    }

    /**
     * Adds textContent on a new line to an existing entry; nothing happens if the syllable or the
     * line id is not there yet.
     */
    fun appendLyricsItem(idx: Int,  stanzaNbr: Int,  textContent: String) {
        if(stanzaLyrics.size > stanzaNbr) {
            val lc = stanzaLyrics[stanzaNbr].lyrics
            if(lc.size > idx) {
                lc[idx] = lc[idx] + "\n" + textContent
            }
        }
    }

    fun copyRefrainToStanza(idx: Int) {
        val minOfMax = minOf(refrainEndsAt -1,stanzaLyrics.size -1, refrainMaxStanza -1)
        for(stanzaIdx in refrainBeginsAt..minOfMax) {
            stanzaLyrics[stanzaIdx].setLyrics(idx, stanzaLyrics[stanzaIdx].lyrics[1])
            val la = stanzaLyrics[stanzaIdx].alternativeLyrics;
            val lAtOne = la[1]
            if(lAtOne != null) {
               if(la[idx] == null) {
                   la[idx] = lAtOne
                }
            }
            val ll = stanzaLyrics[stanzaIdx].litany
            val lAtOneL = ll[1]
            if(lAtOneL != null) {
                ll.putIfAbsent(idx,lAtOneL)
            }

        }
    }

    /**
     * Writes a blank song to a temp file and builds it: an M line from the metadata, a U line of
     * full beats, N1 to N4 with one 'd' per beat digit, and an empty lyrics line. For "3/4" the U
     * line is "U0:z0:444 444 / 444 444" and each N line "ddd ddd / ddd ddd".
     */
    suspend fun createNewSolfa(solfaMetadata: PartitionMetadata) {
        val l = if (solfaMetadata.language == "Anglais") 69 else if(solfaMetadata.language == "Malagasy") 89 else 76
        val idOnPassion = solfaMetadata.url.takeIf { it.isNotBlank() && it != "https://" }?.let {
            "|u:$it"
        } ?: ""
        val measure = solfaMetadata.measure
        val beatHeade = measure.substringBefore('/').trim()
        val BPattern = measurePatterns[beatHeade.trim()] ?: measurePatterns.getValue("4")
        val BPat0 = "4".repeat(BPattern.groupSize)
        val B0 = List(BPattern.groupsPerSegment)  { BPat0 }.joinToString(" ")
        val Bar1 = List(2)  { B0 }.joinToString(" / ")
        val BarNtoN4 = Bar1.replace("""[0-9]""".toRegex(), "d")
        val M0 = "M0:|t:${solfaMetadata.title}|c:${solfaMetadata.key}" +
                "|r:${solfaMetadata.rhythm}|a:${solfaMetadata.author}|h:${solfaMetadata.composer}|m:${measure}${idOnPassion}"
        val U0 = "U0:z0:$Bar1"
        // The lyrics line starts with the language letter (E, Y or L)
        val newSolfa = listOf(
            M0,
            U0,
            "N1: $BarNtoN4",
            "N2: $BarNtoN4",
            "N3: $BarNtoN4",
            "N4: $BarNtoN4",
            "${l.toChar()}1:",
        ).joinToString("\n")
        // Characters not allowed in file names become '_': title "A/B" gives "A_B.txt".
        val fileNameSanitized = solfaMetadata.title.ifBlank { "solfa" }.replace(Regex("""[\\/:*?"<>|]"""), "_");
        val tempFile = File(
            System.getProperty("java.io.tmpdir"),
            "$fileNameSanitized.txt"
        )
        // The file is deleted when the JVM exits.
        tempFile.deleteOnExit()
        try {
            tempFile.writeText(newSolfa)
            println("Fichier temporaire créé : ${tempFile.absolutePath}")
            withContext(Dispatchers.Main) {
                    buildFromTempFile(tempFile, newSolfa)
            }
        } catch (e: Exception) {
            println("Erreur lors de la création du fichier temporaire : ${e.message}")
        }
    }

    /**
     * Replaces each "I<n>:path[:regex]" in the text with the lines of path, resolved from
     * filePath's folder, leaving out lines the regex finds. A path leaving that folder, or a file
     * that cannot be read, leaves a "// Erreur inclusion" note in its place.
     */
    suspend fun expandInclusions(code: String, filePath: String): String {
        val result = StringBuilder()
        val lastSlash = filePath.lastIndexOf('/')
        val basePath = if (lastSlash != -1) filePath.take(lastSlash + 1) else ""
        // The editor's text, not the file: inclusions resolve next to filePath.
        val lines = code.lines()
        // The token runs to the first space or line break.
        val regex = Regex("""I\d+:[^ \n\r]+""")
        for (l in lines) {
            val matches = regex.findAll(l).toList()
            if (matches.isEmpty()) {
                result.append(l).append("\n")
                continue
            }
            val expandedLine = StringBuilder()
            var lastIndex = 0
            for (match in matches) {
                expandedLine.append(l.substring(lastIndex, match.range.first))
                lastIndex = match.range.last + 1
                // limit 3 keeps any ':' inside the regex: "I1:ref.txt:^L:" gives ["I1", "ref.txt",
                // "^L:"].
                val addr = match.value.split(":", limit = 3)
                if (addr.size < 2) continue

                if (!staysInBaseFolder(addr[1])) {
                    expandedLine.append("// Erreur inclusion: ${addr[1]}")
                    continue
                }
                val incPath = basePath + addr[1]
                val incLines = try {
                    fileRepository.readFileLines(incPath)
                } catch (e: Exception) {
                    expandedLine.append("// Erreur inclusion: ${e.message}")
                    continue
                }
                if (addr.size > 2 && addr[2].isNotEmpty()) {
                    // An invalid regex falls back to "^:", which leaves out only lines starting
                    // with ':'.
                    val skipRegex = try {
                        Regex(addr[2])
                    } catch (e: Exception) {
                        Regex("^:")
                    }
                    expandedLine.append(incLines.filter { !skipRegex.containsMatchIn(it) }.joinToString("\n"))
                } else {
                    expandedLine.append(incLines.joinToString("\n"))
                }
            }
            if (lastIndex < l.length) {
                expandedLine.append(l.substring(lastIndex))
            }
            result.append(expandedLine.toString()).append("\n")
        }
        // Trailing line breaks and spaces are trimmed.
        return result.toString().trimEnd()
    }

    /**
     * False for absolute paths and for any ".." segment, with either slash: "a/../b" is refused
     * and "a/b" accepted.
     */
    private fun staysInBaseFolder(relativePath: String): Boolean {
        if (relativePath.startsWith("/") || relativePath.startsWith("\\")) return false
        return relativePath.split('/', '\\').none { it == ".." }
    }

    /**
     * Stores this line's ${K:...} comments in lyricsComment and the refrain-form D comments in
     * globalDComments, once each, and returns the lyrics with every D comment turned into a
     * "${x:}" placeholder; loadL uses those placeholders to find where comment lyrics start.
     */
    fun getLyricsComments(lyricsString: String): String {
        val comments = REGEX_LYRICS_COMMENT.findAll(lyricsString).map { it.groupValues[0] }.toList()

        if ( comments.isNotEmpty()  ) {

            lyricsComment.addAll(comments)

            // Seek $D first
            val DCommentLst = comments.filter { it.startsWith("\${R=}\${D:") && it.endsWith("}") ||
                    REGEX_DC_REFRAIN.containsMatchIn( it )
            }

            DCommentLst.forEach {
                if(!globalDComments.contains(it) ) globalDComments.add(it)
            }

        }
        return lyricsString.replace( REGEX_STRIP_DC, "\\\${x:}" )
    }

    /**
     * Writes a grid edit back into the song's N lines (updateSourceLines), then parses the edited
     * source again from a temp file beside the song.
     */
    suspend fun saveTUOEdit(editState: TUOEditState) {
        val path = sharedScreenModel.activeFilePath.value
        val sourceLines = ArrayList(fileRepository.readFileLines(path))
        // The template of each beat in grid order: the notes of the beats before the edited one
        // say where its notes stand in the N lines.
        val solfaLines = ArrayList(sharedScreenModel.tuoList.value.map { it.pTemplate.template })
        // tuoIndex also tells updateSourceLines where the edit starts.
        updateSourceLines(sourceLines, solfaLines, editState.tuoIndex, editState)
        // Beats per bar come from the top of the measure, 4 if missing or not a number.
        updateLyricsAndMarker(sourceLines, sharedScreenModel.tuoList.value, editState,
            meta["m"]?.substringBefore("/")?.trim()?.toIntOrNull() ?: 4)
        // Written to the public folder as "<name>_tmp.txt": "song.txt" gives "song_tmp.txt".
        val tempFile = File(fileRepository.getAppPublicFolder(), path.substringAfterLast('/').substringBeforeLast('.') + "_tmp.txt")
        saveTUOEditTask(tempFile, sourceLines.joinToString("\n"))
    }

    /** Writes the song as a MIDI file for export, on the caller's thread. */
    fun generateMidiFile(transposition: Int, bpm: Float, outputPath: String) = runBlocking {
        // With four arguments this call goes to a different generateMidiFile, not back to this
        // method; runBlocking holds the caller's thread until it finishes.
        generateMidiFile(this@Solfa, transposition, bpm, outputPath)
    }

    /**
     * Sets currentFile and launches justBuildBlock on the default dispatcher, chained after the
     * previous job; returns at once.
     */
    fun justBuild ( fname:String, sourceContent:String  )   {

        currentFile = fname

        val scope     = CoroutineScope(Dispatchers.Default)
        // Waits for the parse or build before it: both fill the same lists.
        val previous = sharedScreenModel.parseJob
        sharedScreenModel.parseJob = scope.launch {
            previous?.join()
            justBuildBlock( fname, sourceContent )
        }

    }

    /**
     * Handles an "I" line, "path[:regex]" relative to currentFile's folder: every line of that
     * file the regex does not find is parsed, with the regex passed on so inclusions inside it
     * filter the same way. "common.txt:^N" parses common.txt without its N lines.
     */
    suspend fun loadI(loadStr: String, fileName: String)  {

        val cmd = loadStr.split(":")
        val ixx     =  currentFile.lastIndexOf('/')
        val path    = if (ixx != -1) currentFile.substring(0, ixx + 1) else ""

        var patternLines    =     "^:"
        try {
            // An outer filter fileName is joined to this one with '|'; with no regex given, cmd[1]
            // throws and "^:" stays.
            patternLines = if (fileName != "") {
                "$fileName|${cmd[1]}"
            } else {
                cmd[1] }

        } catch (  E: Exception ) {  }

        // A path leaving the folder is ignored.
        if (!staysInBaseFolder(cmd[0])) return
        val fileLoad     =   path + cmd[0]
        val linesFromFile =   try {
            fileRepository.readFileLines(  fileLoad )
        } catch (  E: Exception ) {
            println("Opening $fileLoad raised exception {" + E.message )
            emptyList<String>()
        }

        // An invalid regex skips the whole file.
        val inFilter = try { patternLines.toRegex() } catch (E: Exception ) { return }

        try {
            linesFromFile.forEach{ if ( inFilter.find(it) == null  ) parseOneLine(it, patternLines ) }
        } catch (E: Exception ) {  }

    }

    /**
     * The override word of stanza for the syllable syllableIdx, read from lyrics line id.
     */
    private fun setOverrideLyrics(id: Int, syllableIdx: Int, stanza: Int, text: String) {
        while (L.size <= syllableIdx) L.add(POneStanzaLyrics())
        // Adds or replaces the entry for line id in this stanza's map.
        L[syllableIdx].alternativeLyrics[stanza] = (L[syllableIdx].alternativeLyrics[stanza] ?: emptyMap()) + ("$id" to text)
    }

    /**
     * Loads lyrics line id: the text is split into syllables on '/' and '_', each stored at its
     * index; ${O:n} makes later syllables also take words from O lines per stanza; then the
     * refrain is copied and D comment lyrics are appended from their ${x:} positions. Errors are
     * shown in the next label instead of being thrown.
     */
    fun loadL(id: Int, lyricsString: String )  {

        val loadStr         =     unpackLyrics(lyricsString)
        // Each line starts with an open refrain limit; only ${R!} on a line other than 1 lowers it
        // again.
        refrainMaxStanza    =     99999

        // One word iterator per stanza 1 to 9, filled from O lines; once set, it feeds one word to
        // each syllable that follows.
        val overrideIteratorMap = mutableMapOf<Int, Iterator<String>>()

        try {

            val uLyrics = getLyricsComments( loadStr )

            val liCloseOfX = ArrayDeque<Int>()

            // Split the lyrics into lines
            val uLyLines : List<String> = uLyrics.split('/','_')
            
            // Here I split all lines for processing $O via O
            uLyLines.forEachIndexed{  uLindex, uLaline ->

                // we keep track of $x: lines
                if ( uLaline.contains("\${x:}")) liCloseOfX.addLast( uLindex )
                // remove comment line
                val strLine = REGEX_STRIP_DC.replace(uLaline, "" )
                // Process lyricsOverride
                val oResultL = ".*\\${"$"}\\{O:(\\d+)\\}.*".toPattern().matcher(uLaline).matches()

                // Matches only a line holding ${O:n} and then leaves just n: "ta${O:2}" gives "2".
                val oBigStr  = ".*\\${"$"}\\{O:(\\d+)\\}.*".toPattern().matcher(uLaline).replaceAll("$1")

                if( oResultL    ) {

                    val oStrLst = O[ oBigStr.toInt() ]
                    if (  oStrLst != null ) {
                        oStrLst.forEach{ itN ->

                            val hRes = """v(\d+):(.*)""".toRegex().find(itN)

                            // An O entry "v12:text" names stanzas 1 and 2; each of its non-blank
                            // words gets the prefix "1.2.", which attachLyricsToPitches strips
                            // again.
                            val vStr = hRes?.groupValues?.get(1) ?: ""
                            val vPref = if (vStr != "") vStr.map{ "$it." }.joinToString("") else ""
                            val strLiResL = if ( smartLyricsType == "E" ) smartELyrics( hRes?.groupValues?.get(2) ?: itN ) else
                                if ( smartLyricsType == "Y" ) smartYLyrics( hRes?.groupValues?.get(2) ?: itN ) else itN

                            (1..9).forEach{ stKey ->
                                // the stanza digit must appear in the "v" prefix
                                if ( hRes != null && hRes.groupValues?.get(1)?.contains( ( 48 + stKey).toChar() ) == true ) {
                                    // We split strLiResL here!
                                    val wordsStringL : List<String> = strLiResL.split('_','/')
                                    // And we want to add the '.'
                                    overrideIteratorMap[stKey] = wordsStringL.map{ if ( it.isNotBlank() ) { vPref + it } else it }.iterator()

                                }
                            }

                        }

                    }

                }
                if ( overrideIteratorMap.isNotEmpty() ) {
                    overrideIteratorMap.forEach { (kLoc, itr) ->
                        if( itr.hasNext() ) setOverrideLyrics(id, uLindex, kLoc, itr.next())
                    }
                }

                // The syllable itself is stored after any overrides, with D comment text removed.
                addLyricsItem(id, uLindex, strLine)

            }

            if( refrainBeginsAt >= 0 && id > 1 ) {
                copyRefrainToStanza(id)
            }

            // This line's comments, else the D comments kept from earlier lines.
            val commentHolder   = if ( lyricsComment.isNotEmpty() ) lyricsComment else globalDComments

            if (  commentHolder.isNotEmpty()  ) {
                commentHolder.toList().forEach{
                    val res = """\$\{D([^:]*):""".toRegex().find(it)
                    if ( res != null ) {

                        val commentLyrics = REGEX_LYRICS_COMMENT.replace(it, "$2" ).let{ itt ->
                            if ( smartLyricsType == "E" ) smartELyrics( itt.replace(" _", " ") ) else if ( smartLyricsType == "Y" ) smartYLyrics( itt ) else itt }
                        // The key is the text between D and ':', such as "S" in "${DS:...}".
                        val key = res.groupValues[1]

                        // the next ${x:} line is consumed, but only an "S" comment starts there
                        var stanzaOffs   =      liCloseOfX.removeFirstOrNull() ?: 0
                        if ( key != "S" ) stanzaOffs = 0

                        // Each word of the comment lyrics is appended to the syllable at its index
                        // plus the offset.
                        val withHyph   = addHyphens( commentLyrics )

                        val wordsString : List<String> = withHyph.split('_','/')

                        wordsString.forEachIndexed{ jj, stoo ->
                            appendLyricsItem( id, jj + stanzaOffs, stoo )
                        }
                    }
                }
            }

        } catch (  E: Exception  ) {

            val sErr = "\nErr: $E"
            sharedScreenModel._nextLabel.value = sharedScreenModel._nextLabel.value + sErr
        }

        // nbStanzas grows to the highest line id seen.
        if (id > sharedScreenModel.nbStanzas.value ) sharedScreenModel._nbStanzas.value = id
        lyricsComment.clear()

    }

    /**
     * Cuts a template into PTemplate segments at each / ! : |, the separator ending its segment,
     * plus a last segment ending in "}". Markers "$X" and "${...}" leave the text and are stored
     * with their offset in the segment: "d$Ar/" gives label "dr", separator '/' and marker "$A" at
     * 1.
     */
    fun loadT( templateString:String  )  {

        this.templateString = templateString

        val markList = ArrayList<PMarkers>()
        var pLabel = ""
        var pTemplateStr = ""

        var lastTPos = 0
        var currTPos = 0

        templateString.forEach{ ltChar ->
            if ( pTemplateStr != "") {
                pTemplateStr += ltChar
                // A marker ends at '}' or, when its second character is not '{', right after that
                // character.
                if ( ltChar == '}' || pTemplateStr.length == 2 &&  ltChar != '{'){
                    TimeUnitObject._hasMarker = true
                    markList.add( PMarkers( pTemplateStr, currTPos - lastTPos ))
                    pTemplateStr = ""
                }
            } else {
                if (ltChar == '$') {
                    pTemplateStr = "$"
                } else {
                    // Only template characters move the position, so offsets ignore marker text.
                    currTPos += 1 // Adjust lastPos when added
                    even@when  (ltChar) {
                        '/', '!', ':', '|' -> {

                            T.add( PTemplate( pLabel, ltChar.toString(), ArrayList(markList) ))

                            markList.clear()
                            pLabel = ""
                            // Offsets in the next segment count from just after this separator.
                            lastTPos = currTPos
                        }
                        else -> {
                            pLabel += ltChar
                        }
                    }
                }
            }
        }

        // End of string. The last one is always '}'
        T.add( PTemplate( pLabel, "}", markList ))

    }

    /**
     * Builds one TimeUnitObject per template segment, recursing once per segment. Each template
     * character moves the shared read positions: notes advance nextNIndex and the lyric index,
     * brackets group lyrics, rests and dashes add blanks, dots and commas add markers. When the
     * templates run out, the finished list goes to the screen model on the main thread.
     */
    private suspend fun nextTimeUnitObject(list: MutableList<TimeUnitObject>) {
        val lastMeasure = list.lastOrNull()
        nextTIndex++
        val template = T.getOrNull(nextTIndex) ?: run {
            withContext(Dispatchers.Main) {
                nextTimeUnitObjectStep2(list)
            }
            return
        }
        // The first unit takes the screen's key; later ones inherit it from the unit before.
        val transposeOldKey = if (lastMeasure == null) sharedScreenModel.songKey.value else lastMeasure.transposeOldKey
        val timeUnitObject = TimeUnitObject(template, prevTUO = lastMeasure, size = N.size)
        val lyric = timeUnitObject.lyrics
        timeUnitObject.transposeOldKey = transposeOldKey
        template.template.forEachIndexed { ti, char ->
            val tuNotes = timeUnitObject.tuNotes
            when (char) {
                ',', '.' -> {
                    // A dot or comma is shown only when some voice has a note at the position read
                    // last.
                    var isAllBlank = true
                    for (ni in N.indices) {
                        val note = noteAt(ni, nextNIndex)
                        if (!isSilent(note)) {
                            isAllBlank = false
                            break
                        }
                    }
                    if (!isAllBlank) {
                        // Before the unit's first note it goes into markerBefore; after that to
                        // each voice, skipping voices other than the first that are silent at this
                        // note and the next.
                        if (tuNotes.isEmpty()) {
                            timeUnitObject.markerBefore += char
                        } else {
                            for (ni in N.indices) {
                                if (ni != 0) {
                                    val note = noteAt(ni, nextNIndex)
                                    val note1 = noteAt(ni, nextNIndex + 1)
                                    if (isSilent(note) && isSilent(note1)) {
                                        continue
                                    }
                                }
                                tuNotes.getOrNull(ni)?.addMarker(char)
                            }
                        }
                    }
                }

                '-' -> {
                    val charAtAsNull = if (ti >= 1 && ti - 1 < template.template.length) template.template[ti - 1] else null
                    val charAtAsNullNext = if (ti + 1 >= 0 && ti + 1 < template.template.length) template.template[ti + 1] else null
                    // A dash between '.' and ',' shows as a blank ' '.
                    val c = if ((charAtAsNull == '.') && (charAtAsNullNext == ',')) ' ' else '-'
                    for (ni in N.indices) {
                        val it_ = N.getOrNull(ni)?.oneVoiceNote?.getOrNull(nextNIndex)?.note?.trim()?.lowercase() ?: null
                        // Voices other than the first get a 'z' blank where their note is empty or starts with z
                        if (ni != 0 && (it_ == null || it_.isEmpty() || it_.startsWith("z"))) {
                            // Other voices with no note or a rest here show 'z' instead.
                            timeUnitObject.addBlank('z', ni)
                        } else {
                            timeUnitObject.addBlank(c, ni)
                        }
                    }
                }

                'w', 'z', 'Z' -> {
                    for (ni in N.indices) {
                        timeUnitObject.addBlank(char, ni)
                    }
                }

                '(', '[' -> {
                    // The notes of a group share one lyric entry
                    nextLIndex++
                    if (L.size > nextLIndex) {
                        // A group takes one lyric entry at its opening bracket; the notes inside
                        // add none.
                        lyric.add(L[nextLIndex])
                    }
                    inGroup = true
                }

                ')', ']' -> {
                    inGroup = false
                }

                'd', 'r', 'm', 'f', 's', 'l', 't', 'D', 'R', 'M', 'F', 'S', 'L', 'T' -> {
                    // Each template note letter moves every voice on to its next note.
                    nextNIndex++
                    if (!inGroup) {
                        nextLIndex++
                        L.getOrNull(nextLIndex)?.let {
                            lyric.add(it)
                        }
                    }
                    for (ni in N.indices) {
                        val note1 = N[ni].oneVoiceNote.getOrNull(nextNIndex - 1 + 1)?.let {
                            val mappedNotes = it.let {
                                // Split notes show after '>' in braces, joined by '|': note d with
                                // split r and m shows "d>{r|m}".
                                val filterMap = it.noteSplit.filter { !it.isBlank() }
                                if (filterMap.isNotEmpty()) {
                                    val ns = (if (filterMap.size > 1) filterMap.joinToString("|") else filterMap.joinToString(""))
                                    (it.note + ">{" + ns + "}")
                                } else {
                                    it.note
                                }
                            }
                            Note(mappedNotes).apply {
                                marker = it.markers
                            }
                        }
                        val tuNote = tuNotes.getOrNull(ni)
                        // A voice's first note in the unit creates its TUNote with marker '0' and
                        // the unit's markerBefore; a missing note becomes an empty Note.
                        if (tuNote == null) {
                            val newTURemark = TUNote()
                            newTURemark.detailNote.add(note1 ?: Note(""))
                            newTURemark.addMarker('0', markerBefore = timeUnitObject.markerBefore)
                            tuNotes.add(ni, newTURemark)
                        } else {
                            tuNote.detailNote.add(note1 ?: Note(""))
                        }
                    }
                }
            }
        }
        // The unit is added on the main thread before the next segment is read.
        withContext(Dispatchers.Main) {
            nextTimeUnitObjectStep4(list, timeUnitObject)
        }
        nextTimeUnitObject(list)
    }

    private fun nextTimeUnitObjectStep2(accumulator: MutableList<TimeUnitObject>) {
		sharedScreenModel.updateFullTUOList(accumulator)
    }

    private fun nextTimeUnitObjectStep4(accumulator: MutableList<TimeUnitObject>, unitObject: TimeUnitObject): Boolean {
		return accumulator.add(unitObject)
    }

    private fun parseMainThread() {
        sharedScreenModel.updateFullTUOList(listOf())
    }

    private fun preloadN(s: String) = preloadN(this, s)

    fun parse(sourceFile: String) {
        currentFile = sourceFile
        // Parsing runs on the default dispatcher, so this returns before any unit exists;
        // loadNewSong waits for this job, which ends once the MIDI file is written. A parse
        // waits for the one before it: both fill the same lists.
        val previous = sharedScreenModel.parseJob
        sharedScreenModel.parseJob = CoroutineScope(Dispatchers.Default).launch {
            previous?.join()
            parseSource(sourceFile)
        }
    }

    /**
     * Stores one "k:value" field under its letter; lines starting with '|' and the letter M are
     * skipped. For "c:" the key name is also matched against Transpose.keyToNumber and, with a
     * trailing m for minor, set as meta "C" and as the screen's key.
     */
    private fun parseMeta(line: String) {
        if (!line.trim().isEmpty()) {
            val k = line.substring(0, 1).trim()
            if (k == "|") return
            if (k != "" && k != "M") {
                meta[k] = line.substring(2)
            }
            if (k == "c") {
                // Names are tried longest first in the alternation, so a longer key name wins over
                // its one-letter start.
                val songKeyPatternString = "\\b(" + (Transpose.keyToNumber.sortedBy { -it.length }.joinToString("|")) + ")(m)?\\b"
                val lineAfterC = line.substringAfter("c:", line)
                val matches = Regex(songKeyPatternString, RegexOption.IGNORE_CASE).find(lineAfterC)
                matches?.let { match ->
                    val trkey = match.groupValues[1]
                    val trm = match.groupValues[2].isNotEmpty()
                    Transpose.keyToNumber.firstOrNull { it == trkey }?.let { trnm ->
                        var resultKey = trnm
                        if (trm) {
                            resultKey += "m"
                        }
                        meta["C"] = resultKey
                        sharedScreenModel._songKey.value = resultKey
                        sharedScreenModel._transposeAsIf.value = resultKey
                    }
                }
            }
        }
    }

    /**
     * Dispatches one source line by its first letter. A one-digit index is followed by one
     * separator character, a two-digit index needs ':' fourth: "N1:drm" gives index 1 and "drm",
     * "L12:abc" gives 12 and "abc". Lines of three characters or fewer are skipped.
     */
    suspend fun parseOneLine(c: String, w: String) {
        val line = c.trim()
        if (line.length <= 3) return
        val lincar: Int
        val ign: String
        val literal = line.substring(0,1)
        // The type letter is followed by a one-digit index, or by a two-digit index and ':'
        if (line.length > 4 && line.substring(3,4) == ":") {
            lincar = line.substring(1,3).toIntOrNull() ?: 0
            ign = line.substring(4)
        } else {
            lincar = line.substring(1,2).toIntOrNull() ?: 0
            ign = line.substring(3)
        }

        when (literal) {
            "M" -> {
                // Each "|x:" field is parsed, then the whole text is parsed once more as
                // a single entry.
                REGEX_PARSE_META.split(ign).forEach {
                    parseMeta(it)
                }
                parseMeta(ign)

                sharedScreenModel._measure.value = meta["m"] ?: ""
                sharedScreenModel._songTitle.value = meta["t"] ?: ""
                sharedScreenModel._songAuthor.value = meta["a"] ?: ""
                sharedScreenModel._songComposer.value = meta["h"] ?: ""

                sharedScreenModel._songRhythm.value = meta["r"] ?: ""
                // Tempo is set from p, 120 if absent, and set again below once the measure lookup
                // is done.
                sharedScreenModel.setBpmFlow(meta["p"]?.toFloatOrNull() ?: 120f)
                sharedScreenModel._optimColGrid.value = meta["k"]?.toIntOrNull() ?: 0

                // Default tempo derived from the time signature and its tempo marking
                var bpm = 120f
                val measure = meta["m"]
                if (measure != null && !measure.isBlank()) {
                    // Quotes and parentheses are removed and the text looked up as an exact
                    // string: "(3/4)" becomes "3/4" and gives 103; unknown text keeps 120.
                    val cleaned = measure.replace("\"", "").replace("(", "").replace(")", "").trim()
                    println("je suis $cleaned")
                    bpm = when (cleaned) {
                        "4/4 Faingampaingana", "3/4 Largo", "3/4 Faingampaigana", "4/4 Moderato",
                        "3/4 Largo =", "12/8", "3/4 Faingana", "2/4 Allegro" -> 105f
                        "6/4 Miadana be", "4/4 Milamindamina", "4/4 Miadana", "6/4 Milanto", "7/4",
                        "6/4 Miadana. Mively in-droa isam-bara", "2/4 Milantolanto", "4/4 Falifaly",
                        "3/4 Miadana" -> 90f
                        "3/4 Matomatotra" -> 110f
                        "12/4 Mively in-eftra isam-bara." -> 150f
                        "4/4 Miadanadana =" -> 130f
                        "9/4 Mively in-telo isam-bara" -> 153f
                        "4/4 Miadana." -> 85f
                        "2/4 Miadana" -> 75f
                        "4/4 Miadanadana" -> 95f
                        "9/4 Mively in-telo. Faingampaingana" -> 191f
                        "3/4 Milamina" -> 130f
                        "6/4 Mively in-droa isam-bara" -> 170f
                        "4/4 Milamina" -> 95f
                        "3/4 Faingampaingana" -> 104f
                        "4/4 Milamina =" -> 75f
                        "12/4 Mively in-efatra isam-bara" -> 130f
                        "6/4 Milantolanto" -> 130f
                        "6/4 Miadanadana. Mively roa isam-bara" -> 100f
                        "4/4 Miadana. =" -> 85f
                        "4/4 Milanto" -> 85f
                        "6/4 Miadana. Mively roa isam-bara" -> 125f
                        "6/4 Miadana. Mively indroa isam-bara" -> 100f
                        "6/4 Faingampaingana. Alohan'ny isan'andininy" -> 175f
                        "4/4 Matomatotra" -> 100f
                        "6/4 Faingana. Mively indroa isam-bara" -> 175f
                        "6/4 Faingampaingana. Mively indroa isam-bara" -> 160f
                        "2/4 Faingampaingana" -> 100f
                        "4/4 Miadana Milamina" -> 91f
                        "6/4 Mively isam-bara" -> 175f
                        "2/4 Miadanadana" -> 86f
                        "6/4 Miadana" -> 125f
                        "1/4" -> 70f
                        "2/4" -> 91.4f
                        "3/4" -> 103f
                        "4/4" -> 102f
                        "6/4" -> 135f
                        "4/4 Milantolanto" -> 95f
                        "2/4 Faingampaigana" -> 120f
                        "Malefaka" -> 93f
                        "2/4 Manainga" -> 150f
                        "4/4 Famindrana miadana" -> 110f
                        "6/4 Faingampaingana. Mively roa isam-bara" -> 170f
                        "3/4 Manainga" -> 95f
                        "4/4 Marisidrisika" -> 110f
                        "3/4 Milantolanto" -> 110f
                        "4/4 Marisika" -> 100f
                        "3/4 Miadana sy malemy" -> 102f
                        "4/4 Mangingina" -> 80f
                        "6/4 Faingampaingana" -> 126f
                        "6/4 Manainga" -> 165f
                        "2/4 Matomatotra" -> 110f
                        "4/4 Faingana" -> 121f
                        "9/4 Mively in-telo isam-bara) Milantolanto" -> 165f
                        "3/4 Milanto" -> 95f
                        "4/4 Manaraka ny famakian-teny fahatelo" -> 95f
                        "9/4 Milamindamina" -> 100f
                        "6/4 Faingana" -> 215f
                        "4/4 Mientanentana milamina" -> 103f
                        "3/4 Miadanadana" -> 100f
                        "3/4 Miadana dia miadana" -> 80f
                        "6/4 Miadanadana" -> 125f
                        "4/4 Milantolanto =" -> 80f
                        "3/4 Milamindamina" -> 115f
                        "9/4 Miadanadana" -> 137f
                        "9/4 Mively in-telo isam -bara" -> 153f
                        else -> bpm
                    }
                }
                // An explicit p: value always wins over the lookup.
                meta["p"]?.toFloatOrNull()?.let { bpm = it }
                sharedScreenModel.setBpmFlow(bpm)
            }
            "O" -> O
                .getOrPut(lincar) { ArrayList() }.add(ign)
            "N" -> unparsedNote.add("$lincar$ign")
            "L" -> loadL(lincar, ign)
            "T" -> if (lincar == 0) {
                // Only T0 sets the template.
                loadT(ign)
            }
            "U" -> {
                // Beats per bar from meta m, so an M line placed after the U line is not seen here
                // and 4 is used.
                val bar = (meta["m"] ?: "4/4").split("/")[0].toIntOrNull() ?: 4
                loadT(ParseULine(ign, bar).parsed())
                // The rest code after z and before ':', decoded as the inverse of encodeDuration:
                // "z8:" gives 8 and "zC:" 12, unknown codes 0.
                val silence = Regex("z([^:]):").find(ign)?.groupValues?.get(1) ?: "0"

                sharedScreenModel._measureInt.value = bar
                sharedScreenModel._silentDurationBefore.value = when (silence) {
                    "0" -> 0
                    "1" -> 1
                    "2" -> 2
                    "3" -> 3
                    "4" -> 4
                    "6" -> 6
                    "8" -> 8
                    "A" -> 10
                    "B" -> 11
                    "C" -> 12
                    "E" -> 14
                    "G" -> 16
                    "K" -> 20
                    "O" -> 24
                    "S" -> 28
                    "W" -> 32
                    else -> 0
                }
            }
            "I" -> loadI(ign, w)
            "Y" -> {
                smartLyricsType = "Y"
                loadL(lincar, smartYLyrics(ign))
            }
            "E" -> {
                smartLyricsType = "E"
                loadL(lincar, smartELyrics(ign))
            }
        }
    }

    /**
     * The parse launched by parse: the same steps as justBuildBlock, plus tempo and repeat markers
     * collected from the units and placed on the grid before the MIDI file is written.
     */
    private suspend fun parseSource(sourceFile : String) {
        /**
         * reset and init
         */
        val tolist =  try {
            fileRepository.readFileLines (sourceFile)
        } catch (e : Exception) {println("Opening $sourceFile raised exception {"+e.message); emptyList<String>()}
        // The lines read above: a second read would throw past that catch on a missing file.
        val text=tolist.joinToString("\n")
        sharedScreenModel.setFileContent(text, sourceFile)
        O.clear(); T.clear(); N.clear(); L.clear(); globalDComments.clear(); meta.clear();
        if (pitches.isNotEmpty()) {
            pitches[0].tick = 0
            MidiPitch.nextTick.clear()
        }
        pitches.clear(); refrainBeginsAt = -1; refrainEndsAt = -1; refrainMaxStanza = -1;
        unparsedNote.clear()
        templateString=""; nextTIndex= -1; nextNIndex= -1;
        nextLIndex= -1; lyricsComment.clear();


        // A stanza of 0 becomes 1 and the stanza count restarts at 0; loadL raises it again.
        if (sharedScreenModel.stanza.value == 0) sharedScreenModel.setStanza(1) //reset
        sharedScreenModel._nbStanzas.value = 0
        TimeUnitObject._hasMarker = false //reset
        /**
         * Pre parse Solfa line by line
         */
        tolist.forEach { parseOneLine(it, "") }
        // Voices load only after every line, since preloadN needs the template and meta.
        unparsedNote.forEach {name -> preloadN(name) }

        /**
         * Build the time unit objects
         */
        val workTable = mutableListOf<TimeUnitObject>()
        try {
            withContext(Dispatchers.Main) {
                parseMainThread()
            }
            // An error while building units is printed; lyrics, markers and MIDI still use the
            // units built so far.
            nextTimeUnitObject(workTable)
        } catch (e: Exception) {
            println("Erreur parseScope Solfa:150 : ${e.message} iter: ${TimeUnitObject.nbBlock}")
        }

        attachLyricsToPitches(workTable)
        // Pitches on the same tick are ordered by position.
        val sortedPitches = pitches.sortedWith(compareBy(MidiPitch::tick, MidiPitch::position))
        val midiWriter = MidiWriterKotlin (fileRepository, 0)
        val tuoTimestampsRaw = sharedScreenModel.tuoTimestamps.value
        // One MidiMarkers per unit after the first that has markers or a hairpin; "${x}" and "$x"
        // become " x " before parseMarkers. The timestamp comes from tuoTimestamps by index, 0
        // past its end, and distinctBy keeps the first entry per gridIndex.
        val collectedMarkers = workTable
            .drop(1) // Skip first block
            .mapIndexedNotNull { i, tuo ->
                val rawMarker = tuo.pTemplate.markerToString().replace(Regex("""\$\{([^}]*)\}|\$."""), " $1 ")
                // A hairpin character, when the unit has one, is added as one more marker string.
                val hairpinChar: Char? = tuo.hasHairPin()
                val content = parseMarkers(rawMarker)
                val stringList = (if(hairpinChar != null) content + hairpinChar.toString() else content).toList()
                if (stringList.isNotEmpty()) {
                    val timestamp: Long = if (i in tuoTimestampsRaw.indices) {
                        tuoTimestampsRaw[i]
                    } else {
                        0L
                        }
                    val marker = tuo.pTemplate.template
                    val tPreviousString = tuo.prevTUO?.pTemplate?.template ?: ""
                    val sepString = tuo.sep0

                    val noteString = tuo.tuNotes.getOrNull(1).toString()

                    MidiMarkers(timestamp, i, marker, 0, stringList, tPreviousString, sepString, noteString)
                } else {
                    null
                }
            }
            .distinctBy{it.gridIndex}
        // The screen's units without the first, indexed like gridIndex in collectedMarkers.
        val tunParsed=sharedScreenModel.tuoList.value.drop(1)

        // True when any marker holds D.C. or D.S., with or without dots, in any case.
        var hasGlobalDC: Boolean = false
        val finalisPattern = Pattern.compile("D\\.?C\\.?|D\\.?S\\.?", Pattern.CASE_INSENSITIVE or Pattern.UNICODE_CASE)

        for (mm in collectedMarkers) {
            val markers = mm.marker ?: continue
            if (markers.any { finalisPattern.matcher(it).find() }) {
                hasGlobalDC = true; break
                }
            }

        /** Now that we have the full picture (hasGlobalDC is known), fix the grid indexes */
        val finalisedMarkers = collectedMarkers.map { mm ->
            var finalMM = mm
            var markerList = finalMM.marker
            var gIndex = finalMM.gridIndex ?: 0

        // Each marker string is classified on its own; the entry's gridIndex ends up as set by its
        // last string.
        markerList = markerList.flatMap { mString ->
          val baseIndex = mm.gridIndex ?: 0
          // D.C. and D.S. must be the whole trimmed string; Fine words match whole in any case; a
          // D.S. with a Fine word anywhere counts as D.S. al fine; a string that is just "n/n" is
          // a tempo change.
          val isDCToTop = Pattern.compile("D\\.?C\\.?").matcher(mString.trim()).matches()
          val isDCtoS = Pattern.compile("D\\.?S\\.?").matcher(mString.trim()).matches()
          val isFine = Pattern.compile("^(fine|fin|farany|end)$", Pattern.CASE_INSENSITIVE or Pattern.UNICODE_CASE).matcher(mString.trim()).matches()
          val isDCToFine = Pattern.compile("D\\.?S\\.?", Pattern.CASE_INSENSITIVE or Pattern.UNICODE_CASE).matcher(mString.trim()).find() &&
              Pattern.compile("(fine|fin|farany|end)", Pattern.CASE_INSENSITIVE or Pattern.UNICODE_CASE).matcher(mString.trim()).find()
          val ritenutoString = Pattern.compile("rit\\.?|ritard\\.?|ritenuto\\.?|ritardando", Pattern.CASE_INSENSITIVE or Pattern.UNICODE_CASE)
              val rallentString = Pattern.compile("rall\\.?|rallent\\.?|rallentando", Pattern.CASE_INSENSITIVE or Pattern.UNICODE_CASE)
          val splitTempo = Pattern.compile("^(\\d+/\\d+)", Pattern.CASE_INSENSITIVE or Pattern.UNICODE_CASE).matcher(mString.trim()).matches()
              // Extend to the following blocks whose second note is a "―" continuation
              var newEGIdx = baseIndex
              // Extends from the marker's unit over the following units whose second voice shows
              // "―", a held note; newEGIdx is the last of them, and D.C., D.S. and tempo markers
              // move there.
              var newIndex = baseIndex + 1
              while (newIndex < tunParsed.size ) {
                  val s0 = tunParsed.getOrNull(newIndex)?.tuNotes?.getOrNull(1)?.toString("", "")
                  if (s0 != "\u2015") break
                  newEGIdx = newIndex
                  newIndex++
              }
              if (newEGIdx <= baseIndex) newEGIdx = baseIndex

          // The first matching case wins, so a D.S. with a Fine word is handled before Fine alone.
          when {
            isDCToFine -> {
                gIndex = newEGIdx; listOf(mString.trim())
                }
            isFine -> {
              // Fine moves to the held note's end only when the song has a D.C. or D.S.; it is
              // renamed "Farany".
              gIndex = if (hasGlobalDC) newEGIdx else baseIndex
              listOf("Farany")
            }
            isDCToTop -> { gIndex = newEGIdx; listOf(mString.trim()) }
            isDCtoS -> { gIndex = newEGIdx; listOf(mString.trim()) }
            // Ritardando and rallentando keep their grid index, take newEGIdx as subIndex and get
            // a fixed name.
            ritenutoString.matcher(mString).find() -> { finalMM=finalMM.copy(subIndex = newEGIdx); listOf("Ritenuto") }
            rallentString.matcher(mString).find() -> { finalMM=finalMM.copy(subIndex = newEGIdx); listOf("Rallentando") }
            splitTempo -> { gIndex = newEGIdx; listOf(mString.trim()) }
            else -> {
                   listOf(mString)

            }
        }
     }

// The copy carries the last gIndex set and the renamed marker strings.
finalMM.copy(
  gridIndex = gIndex,
  marker = markerList
  )
}
    // The finished markers replace the screen's list and are passed to the MIDI writer below.
    sharedScreenModel._midiMarkersList.value = finalisedMarkers
                    println("Markers finalisés et mis à jour : ${finalisedMarkers.size} ${
                        finalisedMarkers.joinToString(", ")
                    }")

                    val finalMarkers: List<MidiMarkers> = sharedScreenModel._midiMarkersList.value
                    val keyToPass =
                        sharedScreenModel.songKey.value.ifEmpty { meta["C"] ?: "C" }

                    midiWriter.process(sortedPitches, keyToPass, finalMarkers)
                    midiWriter.save().join()
                    ScreenSolfaLambda20(sharedScreenModel, 3)(sourceFile)

                    val allowed = sharedScreenModel.allowedStanzas.value
                    val currentStanza = sharedScreenModel.stanza.value
                    // On s'assure que l'écran affiche une strophe valide
                    if (currentStanza !in allowed && allowed.isNotEmpty()) {
                        // A stanza the song does not allow is replaced by its first allowed
                        // stanza.
                        sharedScreenModel.setStanza(allowed.first())
                    } else if (currentStanza == 0) {
                        sharedScreenModel.setStanza(1)
                    }

}
}
