/*
 * Stores one stanza's lyrics by verse index, moving the text of ${L:...} or ${L=...} tags into
 * litany and stripping every ${...} tag from the stored lyrics. toList and toString merge the
 * stored lyrics with the maps in alternativeLyrics.
 */
package mg.dot.feufaro.solfa

class POneStanzaLyrics {
    val lyrics = mutableListOf<String>("")
    val alternativeLyrics = linkedMapOf<Int, Map<String, String>>()
    val litany = linkedMapOf<Int, String>()

    fun setLyrics(verse: Int, lyrics: String) {
        // Pads with empty strings so any verse index can be set; index 0 starts as "".
        while (this.lyrics.size <= verse) {
            this.lyrics.add("")
        }

        val litanyBlocks = REGEX_LITANY.findAll(lyrics)
            .map { it.groupValues[1].trim() }
            .filter { it.isNotEmpty() }
            .joinToString(" ")
        if (litanyBlocks.isNotEmpty()) {
            litany[verse] = litanyBlocks
        }

        // A hyphen right after a tag goes too: "a${L:b}-c" stores "ac" and litany "b".
        this.lyrics[verse] = lyrics.replace(Regex("\\$\\{[^\\}]*\\}-?"), "")
    }

    fun toList(verse: Int): ArrayList<String> {
        val alternativeLyrics = this.alternativeLyrics[verse]?.values?.toList() ?: emptyList()
        val l =
            if (lyrics.size > verse) ArrayList<String>(lyrics[verse].split("\n")) else ArrayList<String>()
        // Alternative lines go after the first lyric line when there is one, otherwise they are
        // the whole list.
        if (l.isNotEmpty() && alternativeLyrics.isNotEmpty()) {
            /*
            aléa
            juri fota an'Ileny
                a, a, a, a, a, hosanan'Ileny
             */
            l.addAll(1, alternativeLyrics)
        } else {
            l.addAll(alternativeLyrics)
        }
        return l
    }

    override fun toString(): String {
        val al = arrayListOf<String>()
        this.alternativeLyrics.values.forEach {
            al.addAll(it.values)
        }
        val alt = al.joinToString("\n")

        // cas du couplet "aléa"
        return if (alt == "") lyrics.getOrElse(1) { "" } else "${lyrics.getOrElse(1) { "" }}\n${alt}"
    }

    companion object {
        val REGEX_LITANY = "\\$\\{L[:=]([^\\}]*)\\}".toRegex()
    }
}
