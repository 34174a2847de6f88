package mg.dot.feufaro.solfa

import java.util.ArrayList
import kotlin.jvm.internal.Ref
import kotlin.text.Charsets
import kotlin.text.Regex
import mg.dot.feufaro.midi.MidiPitch
import unnamed.SharedScreenModel

class Solfa(
    val sharedScreenModel: SharedScreenModel,
    val pitches: ArrayList<MidiPitch>) {
    val N: ArrayList<POneVoiceNote> = arrayListOf()

    fun attachLyricsToPitches(
        beats: List<TimeUnitObject>,
        currentStanza: Int = sharedScreenModel.stanza.value.takeIf { it > 0 } ?: 1,
    ) {
        // Remove the meta pitches of type 5
        val iterator = pitches.iterator()
        // Removing through the iterator avoids a ConcurrentModificationException.
        while (iterator.hasNext()) {
            if (iterator.next().metaType == 5) iterator.remove()
        }

        // Add each beat as a meta pitch, skipping a leading beat whose template is empty.
        val dataBeats = if (beats.size > 1 && beats.first().pTemplate.template.isEmpty()) {
            // A lone beat is kept even when its template is empty.
            beats.drop(1)
        } else {
            beats
        }

        // Strips numbering such as "1." or "1.2." from the syllable.
        val numberingRegex = "(\\d+\\.)+".toRegex()

        var tickPosition = 0

        for (beat in dataBeats) {
            // Each beat produces at most one meta pitch.
            val units = beat.getSingleSyllable(currentStanza)

            // Keep only the text of the first syllable; strip numbering and whitespace.
            val onlyOneIsTrue = units.firstOrNull()
                ?.replace(numberingRegex, "")
                ?.trim()
                .orEmpty()

            if (onlyOneIsTrue.isNotBlank()) {
                val txt = onlyOneIsTrue.toByteArray(Charsets.UTF_8)
                // The length is the UTF-8 byte count, which differs from the character count for
                // accented text.
                pitches.add(MidiPitch(1, tickPosition, txt, txt.size, 0x3E))
            }

            // Every beat advances 60 ticks, even one with no syllable, so later lyrics stay on
            // their beats.
            tickPosition += 60
        }
    }

    // A note is silent when it is empty or a rest ("z").
    private fun isSilent(note: String?): Boolean {
        // A null note counts as silent.
        val normalized = note?.trim()?.lowercase() ?: ""
        return normalized.isEmpty() || normalized.startsWith("z")
    }

    private fun noteAt(voice: Int, index: Int): String? =
        N.getOrNull(voice)?.oneVoiceNote?.getOrNull(index)?.note

    companion object {
        val REGEX_SHIFT_PAREN_UPWARD = Regex("([^a-yA-Y\\(\\[]+)([\\)\\]])")
        val REGEX_SHIFT_PAREN_DOWNWARD = Regex("([\\(\\[])([^a-yA-y\\)\\]]+)")
        val REGEX_COLLAPSE_PARENS_OPEN = Regex("([\\(\\[])[\\(\\[]+")
        val REGEX_COLLAPSE_PARENS_CLOSE = Regex("([\\)\\]])[\\)\\]]+")
        val REGEX_SINGLETON_PAREN = Regex("[\\(\\[](.[¹²³₁₂₃]?)?[\\)\\]]")
        val REGEX_SHIFT_COMMA_UPWARD = Regex("([^a-zA-Z]+)([',])")
        lateinit var REGEX_PAREN_RECURSIVE: Regex

        /**
         * From 10 up, the code is the letter 'A' + (ticks - 10): 24 gives "O". Unlisted values
         * come back as decimal, so 5 gives "5" and 40 gives "40".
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

        fun parseNoteAndOctave(nt: String): Pair<String, Int> {

            val note = nt
                .replace(Regex("[^drmfsltDRFSTzw]"), "")

            val up = nt.count { it == '\'' || it == '¹' || it == '²' || it == '³' }
            val down = nt.count { it == ',' || it == '₁' || it == '₂' || it == '₃' }

            // Each mark counts one octave: "s₁" gives ("s", -1), and "d'," gives ("d", 0).
            return note to up - down
        }

        private fun loadNPushMidi(
            templatePitch: MidiPitch,
            solfa: Solfa,
            tick: Ref.IntRef,
            noteV: Ref.ObjectRef<String>,
            octUpDown: ArrayList<String>,
            cur: String = "note",
        ) {
            // The measure branch returns before the reset below, so tick, noteV and octUpDown keep
            // their values.
            if (cur == "measure") {
                val newPitch = templatePitch.copy()
                if (newPitch.tick != 0) {
                    val measure = templatePitch.tick
                    val bpm = if (templatePitch.metaBytes.isNotEmpty()) {
                        templatePitch.metaBytes[0]
                    } else null
                    val bpmD = if (templatePitch.metaBytes.size > 1) {
                        templatePitch.metaBytes[1].toInt().and(0xFF)
                    } else null
                    // With no second meta byte the exponent is 2, so the divisor is 4. A measure
                    // of 960 ticks gives 960/15/4 = 16 as the first byte.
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

            // The copy is stored before the markers are set, so octUpDown lands on the template
            // for the next note. A note with zero ticks adds nothing but is still reset.
            if (tick.element > 0 && cur == "note") {
                val note = noteV.element
                templatePitch.setNote(tick.element, note)
                solfa.pitches.add(templatePitch.copy())
                if (octUpDown.isNotEmpty()) {
                    templatePitch.markers =  octUpDown.toList()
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
            octUpDown.clear()
        }

        /**
         * "ho_ny" becomes "ho-_ny", and a trailing "_" is dropped, so "la_" becomes "la-".
         */
        fun addHyphens(text: String): String {

            val pattern = java.util.regex.Pattern.compile("(?<![\\?:,\\.; ])_")
            val res1 = pattern.matcher(text).replaceAll("-_")

            val pattern1 = java.util.regex.Pattern.compile("_-(?=_)")
            val res = pattern1.matcher(res1).replaceAll("_")

            return res
                .replace(" -_", "_")
                .replace("--_", "-_")
                .replace(Regex("_$"), "")
        }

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

            // Rewrites until a pass changes nothing or the depth reaches 75, so patterns that keep
            // changing the text still stop. REGEX_PAREN_RECURSIVE must be assigned before the
            // first call.
            val newNew = if (new != old && r < 75) rearrangeNote(r + 1, new) else new

            if (r >= 70) {
                println("$r\n$old\n$newNew")
            }
            return newNew
        }
    }
}
