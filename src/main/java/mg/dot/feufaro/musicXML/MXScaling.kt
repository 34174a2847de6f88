/*
 * Maps a scaling XML element with optional millimeters (decimal) and tenths (integer) child
 * elements through xmlutil; an absent child leaves its property null.
 */
package mg.dot.feufaro.musicXML

import kotlinx.serialization.Serializable
import nl.adaptivity.xmlutil.serialization.XmlElement
import nl.adaptivity.xmlutil.serialization.XmlSerialName

@Serializable
@XmlSerialName("scaling", "", "")
data class MXScaling (
    @XmlElement(true)
    @XmlSerialName("millimeters", "", "")
    var millimeters: Double? = null,
    @XmlElement(true)
    @XmlSerialName("tenths", "", "")
    var tenths: Int? = null,
)
