/*
 * Models a stem element for the xmlutil serializer.
 */
package mg.dot.feufaro.musicXML

import kotlinx.serialization.Serializable
import nl.adaptivity.xmlutil.serialization.XmlSerialName
import nl.adaptivity.xmlutil.serialization.XmlValue

/**
 * XmlValue puts the element's text into content, and either field left absent decodes as null.
 */
@Serializable
@XmlSerialName("stem")
data class MXStem(
    @XmlSerialName("default-y")
    var defaultY: Int? = null,
    @XmlValue
    @XmlSerialName("content")
    var content: String? = null
)
