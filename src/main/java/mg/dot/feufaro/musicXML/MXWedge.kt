/*
 * Maps a wedge to and from XML via xmlutil, with type and number as child elements.
 */
package mg.dot.feufaro.musicXML

import kotlinx.serialization.Serializable
import nl.adaptivity.xmlutil.serialization.XmlElement
import nl.adaptivity.xmlutil.serialization.XmlSerialName

@Serializable
@XmlSerialName(value = "wedge", namespace = "", prefix = "")
data class MXWedge(
    @XmlElement
    var type: String = "",
    @XmlSerialName(value = "number", namespace = "", prefix = "")
    @XmlElement
    var number: Int? = null
)
