package mg.dot.feufaro.solfa

import java.io.File
import kotlin.jvm.internal.Ref
import kotlin.text.MatchResult
import kotlin.text.Regex
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import mg.dot.feufaro.SaveSettings
import mg.dot.feufaro.midi.MidiPitch
import mg.dot.feufaro.midi.MidiWriterKotlin

class Solfa { 

    private var nextTIndex = -1
    private var nextNIndex = -1
    private var nextLIndex = 0
    private var lyricsComment: MutableList<String> = mutableListOf<String>()
    private var refrainBeginsAt: Int = -1

    suspend fun justBuild(sourceFile:String, soflaContent: String) {

        // pré-lecture des lignes du fichier
        val firstLines: List<String> = try {
            fileRepository.readFileLines(sourceFile)

        } catch (e: Exception) {
            println("Opening $sourceFile raised exception {${e.message}")
            emptyList()
        }

        val lines = fileRepository.readFileLines(sourceFile)
        val content = lines.joinToString("\n")
        sharedScreenModel.setFileContent(content, sourceFile)

        O.clear()
        T.clear()
        N.clear()
        L.clear()
        meta.clear()
        globalDComments.clear()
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

        for ((index, line) in firstLines.withIndex()) {
            parseOneLine(line, "")
        }
        for (nt in unparsedNote) {
            preloadN(nt)
        }

        val tnl = mutableListOf<TimeUnitObject>()
        try {
            withContext(Dispatchers.Main) {
                sharedScreenModel.updateFullTUOList(listOf())
            }

            nextTimeUnitObject(tnl)
        } catch (e: Exception) {
            println("Erreur parseScope Solfa:150 : ${e.message} iter: ${TimeUnitObject.Companion.nbBlock}")
        } 
        attachLyricsToPitches(tnl)

        // Pitches are ordered by tick, and by velocity when ticks are equal.
        val lastTick = pitches.sortedWith(compareBy({ it.tick }, { it.velocity }))
        //todo : != deducedCSV : parser les markers en realtime lors de la generation des pitches, et remplir le _midiMarkersList.value
        val midi = MidiWriterKotlin(fileRepository)
        val midiMarkersList = sharedScreenModel._midiMarkersList.value
        val _songKey = sharedScreenModel.songKey.value
        // The key set in the screen model wins, then the "C" metadata, then "C".
        val songKey = _songKey .ifEmpty  { meta["C"] ?: "C" }
        midi.process(lastTick, songKey, midiMarkersList)
        // The MIDI file is saved in the background, so this call can return before the file is
        // written.
        CoroutineScope(Dispatchers.Default).launch {
            midi.save()
        }

    }

    suspend fun buildFromTempFile(tempFile: File, soflaContent: String) {

        justBuild(tempFile.absolutePath, soflaContent) 

    }

    data class MeasurePattern(val groupSize: Int, val groupsPerSegment: Int, val segments: Int = 2)

    suspend fun loadFileBlock(stateSettings: SaveSettings, path: String) {
        sharedScreenModel.reset()
        /**
         * The directory is stored before parsing, so it is kept even if parsing fails.
         */
        stateSettings.settings.putString("last_dir", path)
        try {

            parse(path)

        } catch (e: Exception) {
            println("Erreur lors de l'ouverture du fichier : ${e.message}")
        }
    }

    /**
     * Each match is replaced in order by the next value from matches. Iterator.next throws once
     * the values run out.
     */
    class MatchValue(val matches: Iterator<MatchResult>) :
        (MatchResult) -> CharSequence {
        override fun invoke(p1: MatchResult): CharSequence {
            return matches.next().value
        }

    }

    /**
     * Records every matched text in order and leaves "&" for id 0 or "§" otherwise, so the values
     * can be put back later.
     */
    class CollectMatch(val id: Int, val values: ArrayList<String>) :
        (MatchResult) -> CharSequence {
        override fun invoke(p1: MatchResult): CharSequence {
            values.add(p1.value)
            return if (id == 0) "&" else "§"
        }

    }

    /**
     * The string built during each replace call is the return value. The reference note is read
     * from ref but never changed here.
     */
    class ReplaceMatch(val suffix: String, val ref: Ref.CharRef, val id: Int) :
        (MatchResult) -> CharSequence {
        override fun invoke(p1: MatchResult): CharSequence {

            val note: String
            var end: String
            // With id 0, the first group holds a braced run of notes. Each note in it is rewritten
            // by an id 1 matcher against the same reference, and the result is wrapped in braces
            // again.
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
                    // A note written without octave marks is raised one octave when it sits below
                    // the reference note in the scale. With ref 'm', "d" becomes "d" + suffix +
                    // "'", while "s" is left unchanged.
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

                // Each pass removes adjacent ",'" or "'," pairs that cancel out. The second pass
                // catches pairs that only meet once inner pairs are gone: ",,''" becomes ",'"
                // after the first pass and "" after the second.
                res = res.replace(",'", "").replace("',", "")
                res = res.replace(",'", "").replace("',", "")
                return res
            }
        }

    }

    companion object {

    }


}
