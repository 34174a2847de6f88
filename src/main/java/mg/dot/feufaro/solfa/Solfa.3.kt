package mg.dot.feufaro.solfa

import kotlin.jvm.internal.Ref
import mg.dot.feufaro.midi.MidiPitch
import unnamed.SharedScreenModel

class Solfa (
    val sharedScreenModel: SharedScreenModel,
    val N: ArrayList<POneVoiceNote>,
    val pitches: ArrayList<MidiPitch>,
    var templateString: String = "",
    val meta: LinkedHashMap<String, String> = linkedMapOf<String, String>()
)
{
    companion object
    {
        val REGEX_TEMPLATE_COMMENT = "(\\$[A-Z]|\\$\\{[^\\}]*\\})".toRegex()
        // Both regexes must be assigned before preloadN runs, or access throws
        // UninitializedPropertyAccessException.
        lateinit var REGEX_REPETITION: Regex
        lateinit var REGEX_NOTE_SPLIT: Regex
        
        fun preloadN (solfa: Solfa, s: String)
        {
            // The first character must be a digit; it selects the voice and its slot in N.
            val voiceNumber = s.substring(0, 1).toInt()

            val regexNoteSplitText = REGEX_NOTE_SPLIT.replace(s,
                {match -> match.groupValues[0].substring(1, match.groupValues[0].length ) } )


            val templateComments = java.util.ArrayList<String>()

            var templateText = solfa.templateString
            // Each comment becomes '&' and is kept in order. The '&' branch below takes them by
            // counting, so the two orders must match.
            templateText = REGEX_TEMPLATE_COMMENT.replace(templateText,
                {match -> templateComments.add(match.groupValues[0]); "&"} )

            val templateFills = java.util.ArrayList<String>()

            val note0CommentTemplate = REGEX_TEMPLATE_COMMENT.replace(regexNoteSplitText, "")

            // Fills written as "<{...}" become '§' and are queued in the same order as the '§'
            // marks.
            val note1CommentTemplate = "<\\s*\\{[^\\}]*\\}".toRegex().replace(note0CommentTemplate,
                {match -> templateFills.add(match.groupValues[0]); "§"}    )

            // Of adjacent separators, all but the last become 'x', so "||" becomes "x|".
            val template: CharArray = "[/:!|](?=[/:!|])".toRegex().replace(templateText,
                {matchResult -> "x"}).toCharArray()



            val note: CharArray =
                REGEX_TEMPLATE_COMMENT.replace(note1CommentTemplate, "")
                .replace(" ", "")
                .substring(1).toCharArray()
            var workNoOctaves = ""
            var someData = ' '
            // These defaults give key d, with no octave marks and no raising.
            var preSiftNr = "d"
            var readingKey = false
            for(c in
            REGEX_REPETITION.replace(String(note)) {
                matchResult ->
                matchResult.groupValues[1] + String(CharArray(matchResult.groupValues[0].toInt())
                              {'§'})
            }.replace(" ", "").toCharArray())
            {
                if (c == '§') {
                    // Each '§' takes the head fill, puts the key letter and octave marks after its
                    // opening brace and appends it at the tail. Under key "#s'", "{x}" becomes
                    // "{s'x}". An empty list throws IndexOutOfBoundsException.
                    val filling: String  = templateFills.removeAt(0)
                    val nameOnly = preSiftNr.replace("^[drmfslt]".toRegex(), "")
                        templateFills.add(
                            filling.replace("\\{([^\\}]+)\\}".toRegex())
                            {matchResult -> "{" + someData + nameOnly + matchResult.groupValues[1] + "}" } )
                        workNoOctaves += "§"
                } else {

                // after '#', collect a note letter and its octave marks
                if (readingKey)
                {
                    if (preSiftNr.isEmpty())
                    {
                        someData =  c
                    }

                    // The key is its first letter plus any following octave marks. The first other
                    // character ends it and is then handled as a normal note character.
                    if (preSiftNr.isEmpty() || c in listOf(',' , '\'' ) ) {

                        preSiftNr += c
                        continue
                    }
                    readingKey = false
                }
                if ( c == '#' ) {

                    preSiftNr = ""
                    readingKey = true
                } else {

                workNoOctaves += c
                val nameOnly = preSiftNr.replace("^[drmfslt]".toRegex(), "")
                if ( c in listOf('d','r','m','f','s','l','t','D','R','M','F','S','L','T')  ) {

                    workNoOctaves += nameOnly
                    // Notes below the key note in d r m f s l t order go up one octave so the
                    // scale starts on the key. Under key "#s'" the note d gets "'" from the key
                    // and "'" here, giving "d''". With the default key d nothing is added.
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
            // Paired ",'" and "'," cancel, nested up to two deep, so ",,''" becomes empty. '/' and
            // '.' are dropped because the rhythm comes from the template.
            val workReverse =   workNoOctaves.replace(",'","").replace("\',","").replace(",'","").replace("\',","")
                .replace("/","").replace(".","")

            val p = workReverse.toCharArray().iterator()

            fun pNext (): Char {
                // Once the note stream runs out, every further slot is filled with 'd'.
                return if (p.hasNext() == true) {p.nextChar()}else 'd'
            }
            var c = 'x'
            var work2 = ""

            var isFollowedByNotes = true
            for(c2 in String(template))
            {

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
                        // Only the first note slot reads ahead. Later slots start from the
                        // character that ended the previous slot's copy loop, which is still held
                        // in c.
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

                        // Copies at most six characters of one note, such as letter, octave marks
                        // and vowels. It stops early at a fill or at the start of the next note or
                        // rest, which stays in c for the next slot.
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

            // A 'w' in the note stream is treated as a hold, like '-'.
            var work3 = rearrangeNote(0, work2.replace("w", "-"))




            // MIDI setup
            var noteRef = Ref.IntRef()
            var noteName = Ref.ObjectRef<String>()
            noteName.element = ""

            val mp = MidiPitch(voiceNumber)
            val pBend = ArrayList<Any>()

            MidiPitch.curVoiceNumber = voiceNumber
            // Pads the shared per-voice tick list so that index voiceNumber exists.
            while (MidiPitch.nextTick.size <= voiceNumber)
            {
                MidiPitch.nextTick.add(0)
            }

            // Only voice 1 writes the key and time signature events.
            if (voiceNumber == 1)
            {
                val sharedScreenModel = solfa.sharedScreenModel
                // The key falls back from the model value to the meta entry "C", then to "C". A
                // trailing 'm' in either case marks a minor key.
                val songKey = sharedScreenModel.songKey.value.takeIf { it.isNotEmpty() } ?: (solfa.meta.get("C") ?: "C")
                val interval = sharedScreenModel.transpositionInterval.value.toInt()
                val isMinor = if (songKey.endsWith("m", true)) 1 else 0
                val key = Transpose.transposeKey(interval, songKey).also { MidiPitch.key = it }
                // This is the standard MIDI key signature meta event 0x59, with two data bytes:
                // sharps or flats, and the minor flag.
                mp.setMeta(0x59, MidiPitch.nextTick.getOrNull(0) ?: 0, 2, Transpose.toArmature(key), isMinor)
                loadNPushMidi(mp, solfa, noteRef, noteName, pBend, "meta");

                //time signature
                val ts = (solfa.meta.get("m") ?: "4/4").split("/")
                // Without an integer numerator, no time signature is written. "6/8" gives
                // numerator 6 and denominator exponent 3, and unknown denominators count as 4.
                ts.getOrNull(0)?.toIntOrNull()?.let { top ->
                    val bot = ts.getOrNull(1)?.toIntOrNull() ?: 4
                    mp.setMeta(
                        0x58,
                        MidiPitch.nextTick.getOrNull(0) ?: 0,
                        4,
                        top,
                        // denominator as a power of two
                        when(bot){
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
                    loadNPushMidi(mp, solfa, noteRef, noteName, pBend, "measure")
                    loadNPushMidi(mp, solfa, noteRef, noteName, pBend, "meta")
                }

            }

            // load the notes
            val someNewNote = POneVoiceNote()
            var harmonyComp = REGEX_REPETITION.replace(work3) {
                matchResult->
                matchResult.groupValues[0] + matchResult.groupValues[1]
            }

            var nFor = -1
            var p1  = -1
            var lastNote = ""
            var notesInString = 0
            var nSquare = 0
            var nCurl = 0
            var silences = 0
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
                        if ((tCharCur != '|' || tCharPrev != '[') && tCharPrev !in "|:!/")
                        {
                            // Leftover beat time goes to the sounding note, except after '-',
                            // which has already claimed it.
                            if ( silences > 0 && tCharPrev != '-' )
                            {
                                noteRef.element += silences
                            }
                            // A beat is 60 ticks, and silences holds what is left of the current
                            // beat. Only the first of adjacent separators counts, and "|" right
                            // after "[" is not a beat.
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
                            if (next >= harmonyComp.length || harmonyComp[next] != '-')
                            {
                                loadNPushMidi(mp, solfa, noteRef, noteName, pBend)
                                noteName.element = "z"
                            }
                        }
                    }
                    '&' ->
                    {
                        nFor++
                        templateComments.getOrNull(nFor)?.let()
                        {
                            pBend.add(it)
                            // "$T" splits the beat in three: 60 becomes 60 - 40 = 20. The next
                            // three note characters (p1 = 2, 1, 0) each push the pending note with
                            // a length of 20, then silences returns to 60.
                            if (it == "\$T")
                            {
                                silences  -= silences * 2 / 3
                                p1 = 2
                            }
                        }
                    }
                    '.' ->
                    {
                        if (tCharPrev == ';' || tCharPrevNoTie == ';')
                        {
                            loadNPushMidi(mp, solfa, noteRef, noteName, pBend)
                            noteName.element = "z"
                            noteRef.element = 15
                            silences = 30
                        }
                        if (tCharPrevNoTie == '-')
                        {
                            noteRef.element = 30 - silences + noteRef.element
                            silences = 30
                        }
                        else if (silences == 0)
                        {
                            if (noteRef.element == 0) noteRef.element = 30 else noteRef.element -= 30
                            silences = 30
                        }
                        else if (silences <= 30)
                        {
                            noteRef.element += silences
                        }
                        else
                        {
                            // '.' marks the half beat at 30 ticks. For example, with 60 left the
                            // note gets 30 more and 30 remain.
                            silences -= 30
                            noteRef.element += silences
                            silences = 30
                        }
                    }
                    ';' ->
                    {
                        if ((tCharPrev == '.' || tCharPrevNoTie == '.') && noteName.element == "z" && noteRef.element == 0)
                        {
                            loadNPushMidi(mp, solfa, noteRef, noteName, pBend)
                            noteName.element = "z"
                            noteRef.element = 15
                            silences = 15
                        }
                        if (tCharPrevNoTie == '-')
                        {
                            noteRef.element = 15 - silences + noteRef.element
                            silences = 15
                        }
                        else if (silences == 0)
                        {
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
                            // ';' marks the quarter beat at 15 ticks. With 60 or 30 left the note
                            // gets 15 more, with 45 left it gets none, and 15 remain.
                            silences -= if (silences >= 45) 45 else 15
                            noteRef.element += silences
                            silences = 15
                        }
                    }
                    '<' ->
                    {
                        nCurl = 1
                    }
                    '{' ->
                    {
                        // '{' opens a split group only if a '<' came before it with no unhandled
                        // character in between. Inside the group, note letters and octave marks go
                        // into the last note's noteSplit instead of making new notes.
                        if(nCurl != 0)
                        {
                            nSquare = 1
                            nCurl = 0
                        }
                    }
                    '}' -> { nSquare = 0}
                    'a', 'i' ->
                    {
                        noteName.element += tCharCur
                        if (lastNote.isNotEmpty() && lastNote != "z")
                        {
                            lastNote += tCharCur
                        }
                    }
                    '\'', ',' ->
                    {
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

                        if (p1 >= 0)
                        {
                            noteRef.element = 20
                            loadNPushMidi(mp, solfa,  noteRef,  noteName,  pBend)
                            p1--
                            if (p1 < 0)
                            {
                                silences = 60
                            }
                        }

                        // Uppercase letters stand for altered notes, so D becomes "di" and T
                        // becomes "ta".
                        val tCharCur2 = when(tCharCur)
                        {
                            'D' ->"di"
                            'F' ->"fi"
                            'R' ->"ri"
                            'S' ->"si"
                            'T' ->"ta"
                            else -> tCharCur.lowercaseChar().toString()
                        }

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
                            // Markers opened by '(' or '[' attach to the next new note; closing
                            // ones go on the last note.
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
                                    // Consecutive rests merge into one longer rest instead of
                                    // being pushed separately.
                                    if (noteName.element == "z"){
                                        noteRef.element += if(silences > 0) silences else  60
                                        silences = 0
                                    }
                                    else{
                                        loadNPushMidi(mp, solfa, noteRef, noteName, pBend)
                                    }
                                    noteName.element = "z"
                                    lastNote = "z"
                                }
                                "-"->
                                {
                                    if (noteName.element  == "z")
                                    {
                                        // A '-' after a rest resumes the last sounded note, or "s"
                                        // if none has sounded yet.
                                        loadNPushMidi(mp, solfa, noteRef, noteName, pBend)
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
                                    loadNPushMidi(mp, solfa, noteRef, noteName, pBend)
                                    noteName.element = newNotes.note
                                    lastNote = newNotes.note
                                }
                            }
                        }
                    }
                    else  ->
                    {
                        nCurl = 0
                    }
                }
                if (tCharCur != '~')
                {
                    // '~' is skipped here so that a tie does not hide the character before it from
                    // the '.' and ';' rules.
                    tCharPrevNoTie = tCharCur
                }
                notesInString++
                tCharPrev = tCharCur
            }
            //close off
            loadNPushMidi(mp, solfa,  noteRef,  noteName,  pBend)

            // N is indexed by voice number, and missing lower voices are filled with empty
            // POneVoiceNote entries.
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

            mp.setNote(0,"z")
            solfa.pitches.add(mp.copy())
        }
    }

}
