package mg.dot.feufaro.solfa

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import mg.dot.feufaro.AndroidFileRepository
import unnamed.SharedScreenModel

class Solfa(val sharedScreenModel: SharedScreenModel, val fileRepository: AndroidFileRepository) {
    companion object {

        /**
         * Shared by every Solfa instance; loadI resolves relative include paths against the
         * directory of this file.
         */
        var currentFile=""

        val REGEX_DC_REFRAIN = Regex("^x??[A-GXS~Aa-gs][#-9*:]*[1-9]")
        val REGEX_STRIP_DC      = Regex("\\\$\\{x:[^,]*?,?[^}]*?\\}")
        val REGEX_LYRICS_COMMENT = Regex("""\${'$'}\{([^1-9]+):?([^}]*?|)\}(.*?)(\s*)(?=[/_]|${'$'})""")
    }

    val T = ArrayList<PTemplate>()
    val O = LinkedHashMap<Int, List<String>>()

    var smartLyricsType     :     String? = null
    var refrainBeginsAt     =     0
    var refrainMaxStanza    =     0
    var templateString : String? = null

    val lyricsComment = ArrayList<String>()

    val globalDComments = ArrayList<String>()

    fun getLyricsComments(lyricsString: String): String {
        val comments = REGEX_LYRICS_COMMENT.findAll(lyricsString).map { it.groupValues[2] }.toList()

        if ( comments.isNotEmpty()  ) {

            lyricsComment.addAll(comments)

            // Seek $D first
            val DCommentLst = comments.filter { it.startsWith("\${R=}\${D:") && it.endsWith("}") ||
                    REGEX_DC_REFRAIN.containsMatchIn( it )
            }

            // Deduplicated and never cleared here, so $D comments carry over to later loadL calls.
            DCommentLst.forEach {
                if(!globalDComments.contains(it) ) globalDComments.add(it)
            }

        }
        // Every ${x:...} block shrinks to an empty ${x:} marker, which loadL records by line index
        // as an offset for S comments.
        return lyricsString.replace( REGEX_STRIP_DC, "\\\${x:}" )
    }

    fun justBuild ( fname:String, sourceContent:String  )   {

        currentFile = fname

        // A new scope per call, so justBuild returns before building finishes; currentFile is
        // already set for any loadI it triggers.
        val scope     = CoroutineScope(Dispatchers.Default)
        scope.launch( block = justBuildBlock( this, fname ) )

    }

    suspend fun loadI(loadStr: String, fileName: String)  {

        // Expects "file:pattern"; without a colon cmd[1] throws, the catch below swallows it, and
        // the filter stays "^:".
        val cmd = loadStr.split(":")
        val ixx     =  currentFile.lastIndexOf('/')
        val path    = if (ixx != -1) currentFile.substring(0, ixx + 1) else ""

        var patternLines    =     "^:"
        try {
            patternLines = if (fileName != "") {
                "$fileName|${cmd[1]}"
            } else {
                cmd[1] }

        } catch (  E: Exception ) {  }

        val fileLoad     =   path + cmd[0]
        val linesFromFile =   try {
            fileRepository.readFileLines(  fileLoad )
        } catch (  E: Exception ) {
            println("Opening $fileLoad raised exception {" + E.message )
            emptyList<String>()
        }

        // An invalid pattern silently loads nothing.
        val inFilter = try { patternLines.toRegex() } catch (E: Exception ) { return }

        try {
            // Only lines that do not match the filter are parsed; a parse exception stops the
            // remaining lines.
            linesFromFile.forEach{ if ( inFilter.find(it) == null  ) parseOneLine(it, patternLines ) }
        } catch (E: Exception ) {  }

    }

    fun loadL(id: Int, lyricsString: String )  {

        val loadStr         =     unpackLyrics(lyricsString)
        refrainMaxStanza    =     99999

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

                // The pattern spans the whole line, so this leaves only the digits, e.g. "ab
                // ${O:3} cd" gives "3". It is used only when matches() succeeded.
                val oBigStr  = ".*\\${"$"}\\{O:(\\d+)\\}.*".toPattern().matcher(uLaline).replaceAll("$1")

                if( oResultL    ) {

                    val oStrLst = O[ oBigStr.toInt() ]
                    if (  oStrLst != null ) {
                        oStrLst.forEach{ itN ->

                            val hRes = """v(\d+):(.*)""".toRegex().find(itN)

                            val vStr = hRes?.groupValues?.get(1) ?: ""
                            // "v12:" gives the prefix "1.2.".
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
                    // The iterators outlive this line, so each following line takes the next
                    // override word until that stanza's list runs out.
                    overrideIteratorMap.forEach { (kLoc, itr) ->
                        if( itr.hasNext() ) setOverrideLyrics(id, uLindex, kLoc, itr.next())
                    }
                }

                addLyricsItem(id, uLindex, strLine)

            }

            // refrainBeginsAt starts at 0, so this runs for every stanza after the first unless it
            // was set negative.
            if( refrainBeginsAt >= 0 && id > 1 ) {
                copyRefrainToStanza(id)
            }

            // When this lyrics string has no comments of its own, the $D comments gathered from
            // earlier calls are used.
            val commentHolder   = if ( lyricsComment.isNotEmpty() ) lyricsComment else globalDComments

            if (  commentHolder.isNotEmpty()  ) {
                commentHolder.toList().forEach{
                    val res = """\$\{D([^:]*):""".toRegex().find(it)
                    if ( res != null ) {

                        val commentLyrics = REGEX_LYRICS_COMMENT.replace(it, "$2" ).let{ itt ->
                            if ( smartLyricsType == "E" ) smartELyrics( itt.replace(" _", " ") ) else if ( smartLyricsType == "Y" ) smartYLyrics( itt ) else itt }
                        // "${DS:..." gives "S".
                        val key = res.groupValues[1]

                        // the next ${x:} line is consumed, but only an "S" comment starts there
                        var stanzaOffs   =      liCloseOfX.removeFirstOrNull() ?: 0
                        if ( key != "S" ) stanzaOffs = 0

                        val withHyph   = addHyphens( commentLyrics )

                        val wordsString : List<String> = withHyph.split('_','/')

                        wordsString.forEachIndexed{ jj, stoo ->
                            appendLyricsItem( id, jj + stanzaOffs, stoo )
                        }
                    }
                }
            }

        } catch (  E: Exception  ) {

            // Errors are shown in the label instead of being thrown, and the stanza count below is
            // still updated.
            val sErr = "\nErr: $E"
            sharedScreenModel._nextLabel.value = sharedScreenModel._nextLabel.value + sErr
        }

        if (id > sharedScreenModel.nbStanzas.value ) sharedScreenModel._nbStanzas.value = id
        // Cleared so the next call falls back to globalDComments unless it has comments of its
        // own.
        lyricsComment.clear()

    }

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
                // A marker ends at '}', or after two characters when the second is not '{', e.g.
                // "$a".
                if ( ltChar == '}' || pTemplateStr.length == 2 &&  ltChar != '{'){
                    TimeUnitObject._hasMarker = true
                    // The position counts non-marker characters since the last separator.
                    markList.add( PMarkers( pTemplateStr, currTPos - lastTPos ))
                    pTemplateStr = ""
                }
            } else {
                if (ltChar == '$') {
                    pTemplateStr = "$"
                } else {
                    currTPos += 1 // Adjust lastPos when added
                    even@when  (ltChar) {
                        '/', '!', ':', '|' -> {

                            // Copied because markList is cleared and reused for the next segment.
                            T.add( PTemplate( pLabel, ltChar.toString(), markList.toMutableList() ))

                            markList.clear()
                            pLabel = ""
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

}
