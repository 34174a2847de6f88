/*
 * Maps a MusicXML score-instrument element, reading instrument-name as a child element and id as
 * an attribute, each null when absent.
 */
package mg.dot.feufaro.musicXML

import kotlinx.serialization.Serializable
import nl.adaptivity.xmlutil.serialization.XmlElement
import nl.adaptivity.xmlutil.serialization.XmlSerialName

@Serializable
@XmlSerialName("score-instrument", "", "")
data class MXScoreInstrument (
    @XmlElement
    @XmlSerialName("instrument-name", "", "")
    var instrumentName: String? = null,
    @XmlSerialName("id", "", "")
    var id: String? = null
)
