/*
 * Maps a MusicXML score-part element to and from Kotlin through xmlutil serialization; every
 * property defaults to null, so a missing child or attribute decodes as null instead of failing.
 */
package mg.dot.feufaro.musicXML

import kotlinx.serialization.Serializable
import nl.adaptivity.xmlutil.serialization.XmlElement
import nl.adaptivity.xmlutil.serialization.XmlSerialName

@Serializable
@XmlSerialName(value = "score-part", namespace = "", prefix = "")
data class MXScorePart(
    @XmlElement @XmlSerialName(value = "midi-instrument", namespace = "", prefix = "") var midiInstrument: MXMidiInstrument? = null,
    @XmlElement @XmlSerialName(value = "score-instrument", namespace = "", prefix = "") var scoreInstrument: MXScoreInstrument? = null,
    @XmlSerialName(value = "id", namespace = "", prefix = "") var id: String? = null,
    @XmlElement @XmlSerialName(value = "part-name", namespace = "", prefix = "") var partName: String? = null,
    @XmlElement @XmlSerialName(value = "part-abbreviation", namespace = "", prefix = "") var partAbbreviation: String? = null,
)
