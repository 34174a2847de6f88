/*
 * Maps an XML creator element, reading type from an attribute and filling content from the
 * element's text body.
 */
package mg.dot.feufaro.musicXML

import kotlinx.serialization.Serializable
import nl.adaptivity.xmlutil.serialization.XmlSerialName
import nl.adaptivity.xmlutil.serialization.XmlValue

@Serializable
@XmlSerialName("creator", "", "")
data class MXCreator (
    @XmlSerialName("type", "", "")
    var type: String? = null,
    @XmlSerialName("content", "", "")
    @XmlValue
    var content: String? = null
)
