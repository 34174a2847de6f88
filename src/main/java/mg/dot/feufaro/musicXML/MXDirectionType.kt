/*
 * Maps a MusicXML direction-type element to a Kotlin object that xmlutil can read and write, with
 * each child element held as an optional field.
 */
package mg.dot.feufaro.musicXML

import kotlinx.serialization.Serializable
import nl.adaptivity.xmlutil.serialization.XmlElement
import nl.adaptivity.xmlutil.serialization.XmlSerialName

/**
 * Child elements left out of the XML stay null, and dynamics defaults to an empty list.
 */
@Serializable
@XmlSerialName("direction-type", "","")
data class MXDirectionType(
    @XmlElement(true)
    @XmlSerialName("words", "","")
    var words: String? = null,
    @XmlElement(true)
    var segno: String? = null,
    @XmlElement(true)
    var wedge: MXWedge? = null,
    @XmlElement(true)
    var dynamics: List<MXDynamics> = listOf(),
    @XmlElement(true)
    var bracket: MXBracket? = null,
)
