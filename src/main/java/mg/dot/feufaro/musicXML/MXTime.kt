/*
 * Maps a MusicXML time element, with its beats and beat-type children as nullable integers,
 * through kotlinx.serialization using the xmlutil XML format.
 */
package mg.dot.feufaro.musicXML

import kotlinx.serialization.Serializable
import nl.adaptivity.xmlutil.serialization.XmlElement
import nl.adaptivity.xmlutil.serialization.XmlSerialName

@Serializable
@XmlSerialName("time", namespace = "", prefix = "")
data class MXTime(
    @XmlElement(true)
    @XmlSerialName("beats", "", "")
    var beats: Int? = null,

    @XmlElement(true)
    @XmlSerialName("beat-type", "", "")
    var beatType: Int? = null
)
