/*
 * Models an other-appearance XML element: type, lacking XmlElement, maps to an attribute, and
 * content takes the element's text body.
 */
package mg.dot.feufaro.musicXML

import kotlinx.serialization.Serializable
import nl.adaptivity.xmlutil.serialization.XmlSerialName
import nl.adaptivity.xmlutil.serialization.XmlValue

@Serializable
@XmlSerialName("other-appearance")
data class MXOtherAppearance(
    var type: String? = null,
    @XmlSerialName("content")
    @XmlValue
    var content: String? = null
)
