package mg.dot.feufaro.solfa

import java.io.File

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import mg.dot.feufaro.AndroidFileRepository
import mg.dot.feufaro.viewmodel.PartitionMetadata

// Holds the lyrics stanzas and the refrain bounds, copies a refrain into stanzas, writes a new
// partition to a temporary text file, and expands file inclusions.
public data class Solfa(
    private val fileRepository: AndroidFileRepository,
    private val stanzaLyrics: ArrayList<POneStanzaLyrics>,
    private var refrainBeginsAt: Int,
    private var refrainEndsAt: Int,
    private var refrainMaxStanza: Int,
    private val measurePatterns: Map<String, MeasurePattern>
    ) {

    fun addLyricsItem(idx: Int,  stanzaNbr: Int,  textContent: String) {
        // Pads with empty stanzas so that index stanzaNbr exists.
        while(stanzaLyrics.size <= stanzaNbr) {
            stanzaLyrics.add(POneStanzaLyrics())
        }
        var txt = textContent;
        if(textContent.contains("\${R=}")) {
            if(idx == 1 ) {
                refrainBeginsAt = stanzaNbr
                // 99999 leaves the refrain open-ended until a later ${R!} marker closes it.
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

    fun appendLyricsItem(idx: Int,  stanzaNbr: Int,  textContent: String) {
        // A missing stanza or lyrics index makes the append a silent no-op.
        if(stanzaLyrics.size > stanzaNbr) {
            val lc = stanzaLyrics[stanzaNbr].lyrics
            if(lc.size > idx) {
                lc[idx] = lc[idx] + "\n" + textContent
            }
        }
    }

    fun copyRefrainToStanza(idx: Int) {
        // Copies run from refrainBeginsAt up to just before refrainEndsAt and refrainMaxStanza,
        // and never past the last stanza. With the 99999 sentinels, only the list size limits it.
        // For example, begin 2, end 5 and 4 stanzas copy stanzas 2..3.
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

    suspend fun createNewSolfa(solfaMetadata: PartitionMetadata) {
        // These are the char codes of E, Y and L. Any other language gets L.
        val l = if (solfaMetadata.language == "Anglais") 69 else if(solfaMetadata.language == "Malagasy") 89 else 76
        val idOnPassion = solfaMetadata.url.takeIf { it.isNotBlank() && it != "https://" }?.let {
            "|u:$it"
        } ?: ""
        val measure = solfaMetadata.measure
        val beatHeade = measure.substringBefore('/').trim()
        // An unknown beat count falls back to the "4" pattern. getValue throws if that is absent
        // too.
        val BPattern = measurePatterns[beatHeade.trim()] ?: measurePatterns.getValue("4")
        val BPat0 = "4".repeat(BPattern.groupSize)
        // With groupSize 2 and groupsPerSegment 2, Bar1 is "44 44 / 44 44" and BarNtoN4 is "dd dd
        // / dd dd".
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
        val fileNameSanitized = solfaMetadata.title.ifBlank { "solfa" }.replace(Regex("""[\\/:*?"<>|]"""), "_");
        val tempFile = File(
            System.getProperty("java.io.tmpdir"),
            "$fileNameSanitized.txt"
        )
        // Reusing a title overwrites the same temp file.
        tempFile.deleteOnExit()
        try {
            tempFile.writeText(newSolfa)
            println("Fichier temporaire créé : ${tempFile.absolutePath}")
            withContext(Dispatchers.Main) {
                    viewModel.publishTempFile(tempFile, newSolfa)
            }
        } catch (e: Exception) {
            println("Erreur lors de la création du fichier temporaire : ${e.message}")
        }
    }

    suspend fun expandInclusions(filePath: String): String {
        val result = StringBuilder()
        val lastSlash = filePath.lastIndexOf('/')
        // The base keeps its trailing slash, so inclusions resolve next to the including file.
        val basePath = if (lastSlash != -1) filePath.take(lastSlash + 1) else ""
        val lines = try {
            fileRepository.readFileLines(filePath)
        } catch (e: Exception) {
            // A read failure becomes a comment line instead of an exception.
            return "// Erreur lecture: $filePath"
        }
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
                // A limit of 3 lets the skip regex itself contain colons.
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
                    val skipRegex = try {
                        Regex(addr[2])
                    } catch (e: Exception) {
                        // An invalid skip pattern falls back to dropping lines that start with
                        // ':'.
                        Regex("^:")
                    }
                    expandedLine.append(incLines.filter { !skipRegex.containsMatchIn(it) }.joinToString("\n"))
                } else {
                    // Included lines are not scanned for further inclusions.
                    expandedLine.append(incLines.joinToString("\n"))
                }
            }
            if (lastIndex < l.length) {
                expandedLine.append(l.substring(lastIndex))
            }
            result.append(expandedLine.toString()).append("\n")
        }
        return result.toString().trimEnd()
    }

    private fun staysInBaseFolder(relativePath: String): Boolean {
        if (relativePath.startsWith("/") || relativePath.startsWith("\\")) return false
        return relativePath.split('/', '\\').none { it == ".." }
    }
}
