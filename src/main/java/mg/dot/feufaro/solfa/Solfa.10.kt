package mg.dot.feufaro.solfa

import unnamed.SharedScreenModel

class Solfa(val sharedScreenModel: SharedScreenModel) {

    /**
     * The index is put back in front of the text.
     */
    val unparsedNote = ArrayList<String>()
    /**
     * Lines are grouped by index and kept in first-seen order.
     */
    val O = LinkedHashMap<Int, MutableList<String>>()
    lateinit var smartLyricsType: String

    companion object {
        val REGEX_PARSE_META = Regex("\\s*/\\s*")
    }

    val meta = LinkedHashMap<String, String>()

    suspend fun parseOneLine(c: String, w: String) {
        val line = c.trim()
        // Lines of three characters or fewer are skipped, which keeps substring(3) in range.
        if (line.length <= 3) return
        val lincar: Int
        val ign: String
        val literal = line.substring(0,1)
        // The type letter is followed by a one-digit index, or by a two-digit index and ':'
        if (line.length > 4 && line.substring(3,4) == ":") {
            // A non-numeric index becomes 0.
            lincar = line.substring(1,3).toIntOrNull() ?: 0
            ign = line.substring(4)
        } else {
            // The index is the single character at position 1, and the character at position 2 is
            // skipped.
            lincar = line.substring(1,2).toIntOrNull() ?: 0
            ign = line.substring(3)
        }

        // Lines with an unrecognised type letter are ignored.
        when (literal) {
            "M" -> {
                // Each slash-separated piece is parsed, then the whole text is parsed once more as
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
                sharedScreenModel.setBpmFlow(meta["p"]?.toFloat() ?: 120f)
                sharedScreenModel._optimColGrid.value = meta["k"]?.toIntOrNull() ?: 0

                // Default tempo derived from the time signature and its tempo marking
                var bpm = 120f
                val measure = meta["m"]
                if (measure != null && !measure.isBlank()) {
                    // Quotes and parentheses are stripped before matching, so "(3/4 Largo)"
                    // selects 105; markings not listed keep 120.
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
                // An explicit numeric "p" beats the tempo looked up from the marking; a
                // non-numeric "p" leaves that tempo in place.
                meta["p"]?.toFloatOrNull()?.let { bpm = it }
                sharedScreenModel.setBpmFlow(bpm)
            }
            "O" -> O
                .getOrPut(lincar) { ArrayList() }.add(ign)
            "N" -> unparsedNote.add("$lincar$ign")
            "L" -> loadL(lincar, ign)
            "T" -> if (lincar == 0) {
                loadT(ign)
            }
            "U" -> {
                // The beat count is the time signature's numerator, for example "6/4" gives 6; a
                // missing "m" or a non-numeric numerator gives 4, so an M line must come first for
                // this to apply.
                val bar = (meta["m"] ?: "4/4").split("/")[0].toIntOrNull() ?: 4
                loadT(ParseULine(ign, bar).parsed())
                // Only the first "z<char>:" counts, for example "z4:" gives 4 and "zA:" gives 10;
                // any unlisted character or no match gives 0.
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
                // This holds the kind of the last Y or E line; reading it before any such line
                // throws, because it is lateinit.
                smartLyricsType = "Y"
                loadL(lincar, smartYLyrics(ign))
            }
            "E" -> {
                smartLyricsType = "E"
                loadL(lincar, smartELyrics(ign))
            }
        }
    }

}
