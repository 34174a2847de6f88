/*
 * Maps an XML staff-layout element with a number attribute and a staff-distance value.
 */
package mg.dot.feufaro.musicXML

import kotlinx.serialization.Serializable
import nl.adaptivity.xmlutil.serialization.XmlElement
import nl.adaptivity.xmlutil.serialization.XmlSerialName

@Serializable
@XmlSerialName("staff-layout")
data class MXStaffLayout(
    @XmlSerialName("number")
    var number: Int? = null,

    @XmlElement
    @XmlSerialName("staff-distance")
    var staffDistance: Float? = null,
)
