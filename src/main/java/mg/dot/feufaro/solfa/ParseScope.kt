package mg.dot.feufaro.solfa

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import mg.dot.feufaro.midi.MidiPitch
import mg.dot.feufaro.midi.MidiWriterKotlin
import mg.dot.feufaro.viewmodel.MidiMarkers
import java.util.regex.Pattern

suspend fun Solfa.parseScope(sourceFile : String) {
        /**
         * reset and init
         */
        val tolist =  try {
            fileRepository.readFileLines (sourceFile)
        } catch (e : Exception) {println("Opening $sourceFile raised exception {"+e.message); emptyList<String>()}
        val text=fileRepository.readFileLines(sourceFile).joinToString("\n")
        sharedScreenModel.setFileContent(text, sourceFile)
        // All state is cleared so that re-parsing a file does not accumulate results from the
        // previous run.
        O.clear(); T.clear(); N.clear(); L.clear(); globalDComments.clear(); meta.clear();
        if (pitches.isNotEmpty()) {
            pitches[0].tick = 0
            MidiPitch.nextTick.clear()
        }
        pitches.clear(); refrainBeginsAt = -1; refrainEndsAt = -1; refrainMaxStanza = -1;
        unparsedNote.clear()
        templateString=""; nextTIndex= -1; nextNIndex= -1;
        nextLIndex= -1; lyricsComment.clear();


        if (sharedScreenModel.stanza.value == 0) sharedScreenModel.setStanza(1) //reset
        sharedScreenModel._nbStanzas.value = 0
        TimeUnitObject._hasMarker = false //reset
        /**
         * Pre parse Solfa line by line
         */
        tolist.forEach { parseOneLine(it, "") }
        // Runs only after every line is read, so all collected names are known.
        unparsedNote.forEach {name -> preloadN(name) }

        /**
         * Build the time unit objects
         */
        val workTable = mutableListOf<TimeUnitObject>()
        try {
            withContext(Dispatchers.Main) {
                parseMainThread()
            }
            // If parseMainThread throws, this is skipped and workTable stays empty, but lyrics
            // attachment and MIDI output still run.
            nextTimeUnitObject(workTable)
        } catch (e: Exception) {
            println("Erreur parseScope Solfa:150 : ${e.message} iter: ${TimeUnitObject.nbBlock}")
        }

        attachLyricsToPitches(workTable)
        // Notes on the same tick are ordered by position.
        val sortedPitches = pitches.sortedWith(compareBy(MidiPitch::tick, MidiPitch::position))
        val midiWriter = MidiWriterKotlin (fileRepository, 0)
        val tuoTimestampsRaw = sharedScreenModel.tuoTimestamps.value
        val collectedMarkers = workTable
            .drop(1) // Skip first block
            .mapIndexedNotNull { i, tuo ->
                val rawMarker = (tuo as TimeUnitObject).pTemplate.markerToString()
                val hairpinChar: Char? = tuo.hasHairPin()
                val content = parseMarkers(rawMarker)
                val stringList = (if(hairpinChar != null) content + hairpinChar.toString() else content).toList()
                if (stringList.isNotEmpty()) {
                    // A block without a recorded timestamp gets 0.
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
        val tunParsed=sharedScreenModel.tuoList.value.drop(1)

        var hasGlobalDC: Boolean = false
        // This first pass is needed because a Fine's grid index depends on whether any D.C. or
        // D.S. appears anywhere in the piece.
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
            var markerList = finalMM.marker as List<String>
            var gIndex = finalMM.gridIndex ?: 0

        markerList = markerList.flatMap { mString ->
          val baseIndex = mm.gridIndex ?: 0
          // This is case-sensitive and must match the whole trimmed string, e.g. "D.C." or "DC".
          val isDCToTop = Pattern.compile("D\\.?C\\.?").matcher(mString.trim()).matches()
          val isDCtoS = Pattern.compile("D\\.?S\\.?").matcher(mString.trim()).matches()
          val isFine = Pattern.compile("^(fine|fin|farany|end)$", Pattern.CASE_INSENSITIVE or Pattern.UNICODE_CASE).matcher(mString.trim()).matches()
          // This is checked first in the when below because "D.S. al fine" also matches isDCtoS;
          // it uses find, not matches, so both words may sit anywhere in the string.
          val isDCToFine = Pattern.compile("D\\.?S\\.?", Pattern.CASE_INSENSITIVE or Pattern.UNICODE_CASE).matcher(mString.trim()).find() &&
              Pattern.compile("(fine|fin|farany|end)", Pattern.CASE_INSENSITIVE or Pattern.UNICODE_CASE).matcher(mString.trim()).find()
          val ritenutoString = Pattern.compile("rit\\.?|ritard\\.?|ritenuto\\.?|ritardando", Pattern.CASE_INSENSITIVE or Pattern.UNICODE_CASE)
              val rallentString = Pattern.compile("rall\\.?|rallent\\.?|rallentando", Pattern.CASE_INSENSITIVE or Pattern.UNICODE_CASE)
          val splitTempo = Pattern.compile("^(\\d+/\\d+)", Pattern.CASE_INSENSITIVE or Pattern.UNICODE_CASE).matcher(mString.trim()).matches()
              // Extend to the following blocks whose second note is a "―" continuation
              var newEGIdx = baseIndex
              // The span grows while the next block's second note is "―". For example, if base is
              // 3, blocks 4 and 5 hold "―" and block 6 does not, the span ends at 5.
              var newIndex = baseIndex + 1
              while (newIndex < tunParsed.size ) {
                  val s0 = tunParsed.getOrNull(newIndex)?.tuNotes?.getOrNull(1)?.toString("", "")
                  if (s0 != "\u2015") break
                  newEGIdx = newIndex
                  newIndex++
              }
              if (newEGIdx <= baseIndex) newEGIdx = baseIndex

          when {
            isDCToFine -> {
                gIndex = newEGIdx; listOf(mString.trim())
                }
            isFine -> {
              // Fine moves to the end of its span only when a D.C. or D.S. exists; otherwise it
              // stays on its own block.
              gIndex = if (hasGlobalDC) newEGIdx else baseIndex
              listOf("Farany")
            }
            isDCToTop -> { gIndex = newEGIdx; listOf(mString.trim()) }
            isDCtoS -> { gIndex = newEGIdx; listOf(mString.trim()) }
            // Tempo changes keep their gridIndex and record the span end in subIndex instead.
            ritenutoString.matcher(mString).find() -> { finalMM=finalMM.copy(subIndex = newEGIdx); listOf("Ritenuto") }
            rallentString.matcher(mString).find() -> { finalMM=finalMM.copy(subIndex = newEGIdx); listOf("Rallentando") }
            splitTempo -> { gIndex = newEGIdx; listOf(mString.trim()) }
            else -> {
                   // Unrecognised markers pass through untrimmed.
                   listOf(mString)

            }
        }
     }

finalMM.copy(
  gridIndex = gIndex,
  marker = markerList
  )
}
    sharedScreenModel._midiMarkersList.value = finalisedMarkers
                    println("Markers finalisés et mis à jour : ${finalisedMarkers.size} ${
                        finalisedMarkers.joinToString(", ")
                    }")

                    val finalMarkers: List<MidiMarkers> = sharedScreenModel._midiMarkersList.value
                    val keyToPass =
                        sharedScreenModel.songKey.value.ifEmpty { meta["C"] ?: "C" }

                    midiWriter.process(sortedPitches, keyToPass, finalMarkers)
                    midiWriter.save()

                    val allowed = sharedScreenModel.allowedStanzas.value
                    val currentStanza = sharedScreenModel.stanza.value
                    // On s'assure que l'écran affiche une strophe valide
                    if (currentStanza !in allowed && allowed.isNotEmpty()) {
                        sharedScreenModel.setStanza(allowed.first())
                    } else if (currentStanza == 0) {
                        sharedScreenModel.setStanza(1)
                    }

}
