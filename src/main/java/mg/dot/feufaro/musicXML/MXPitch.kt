/*
 * Turns a MusicXML pitch element, read through xmlutil serialization, into a tonic-solfa note
 * string. toCNote maps the letter step to a syllable and appends an octave mark chosen from octave
 * plus shift; toKey passes that C-based note and the alter value to Transpose.transpose, and
 * returns "z" for unpitched notes.
 */
package mg.dot.feufaro.musicXML

import mg.dot.feufaro.solfa.Transpose
import kotlinx.serialization.Serializable
import nl.adaptivity.xmlutil.serialization.XmlElement
import nl.adaptivity.xmlutil.serialization.XmlSerialName

@Serializable
@XmlSerialName("pitch")
data class MXPitch(
        @XmlElement @XmlSerialName("octave") var octave: Int? = null,
        @XmlElement @XmlSerialName("step") var step: String? = null,
        @XmlElement @XmlSerialName("alter") var alter: Int? = null,
        @XmlElement var unpitched: String? = null,
) {
    /**
     * With the default shift, octave 4 gives index 4, the unmarked entry, so step "G" yields "s";
     * octave 5 gives index 5, so "s¹".
     */
    public fun toCNote(octaveShift : Int = 1): String{
        // A null or unknown step gives an empty syllable, though an octave mark may still be
        // appended.
        val solfa = stepToSolfa[this.step?:""]?:""
        // Octave marks outside the table are dropped
        val index = (this.octave?:0) + octaveShift -1
        return solfa + if(index in 0..<octaveToSolfa.size) octaveToSolfa[index]  else "";
    }
    public fun toKey(key : String, octaveShift : Int): String {
        if(this.unpitched!=null){
            return "z"
        }
        val note = toCNote(octaveShift)
        // The note is always written in C first, with a missing alter treated as 0.
        return Transpose.transpose(note, "C", key, this.alter ?:0
        );
    }
    companion object {
        private val stepToSolfa =
                mapOf(
                        "C" to "d",
                        "D" to "r",
                        "E" to "m",
                        "F" to "f",
                        "G" to "s",
                        "A" to "l",
                        "B" to "t"
                )
        /**
         * Index 4 is the unmarked middle octave; lower indices carry subscripts and higher ones
         * superscripts.
         */
        private val octaveToSolfa =
                listOf(
                    "₄",
                    "₃",
                    "₂",
                    "₁",
                    "",
                    "¹",
                    "²",
                    "³",
                    "⁴"
                )
    }
}
