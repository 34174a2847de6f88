/*
 * Maps a MusicXML beam element, taking number from an XML attribute and content from the element's
 * text; either stays null when absent.
 */
package mg.dot.feufaro.musicXML

import kotlinx.serialization.Serializable
import nl.adaptivity.xmlutil.serialization.XmlSerialName
import nl.adaptivity.xmlutil.serialization.XmlValue

@Serializable
@XmlSerialName("beam")
data class MXBeam(
    @XmlSerialName("number") var number: Int? = null,
    @XmlValue @XmlSerialName("content") var content: String? = null,
)
