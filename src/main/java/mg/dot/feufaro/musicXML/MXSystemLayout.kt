/*
 * Decodes and encodes the MusicXML system-layout element through xmlutil, nesting the margins
 * element and two optional distance values.
 */
package mg.dot.feufaro.musicXML

import kotlinx.serialization.Serializable
import nl.adaptivity.xmlutil.serialization.XmlElement
import nl.adaptivity.xmlutil.serialization.XmlSerialName

/**
 * Null defaults let absent child elements decode as null.
 */
@Serializable
@XmlSerialName(namespace = "", value = "system-layout")
data class MXSystemLayout(

    @XmlElement
    @XmlSerialName(namespace = "", value = "system-margins")
    var systemMargins: MXSystemMargins? = null,

    @XmlElement
    @XmlSerialName(namespace = "", value = "top-system-distance")
    var topSystemDistance: Float? = null,

    @XmlElement
    @XmlSerialName(namespace = "", value = "system-distance")
    var systemDistance: Float? = null
)
