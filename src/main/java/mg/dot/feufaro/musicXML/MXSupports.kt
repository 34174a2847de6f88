/*
 * Models a supports element whose four string fields (attribute, type, value and element) each
 * stay null when absent.
 */
package mg.dot.feufaro.musicXML

import kotlinx.serialization.Serializable
import nl.adaptivity.xmlutil.serialization.XmlSerialName

@Serializable
@XmlSerialName("supports")
data class MXSupports(
    @XmlSerialName("attribute") var attribute: String? = null,
    @XmlSerialName("type") var type: String? = null,
    @XmlSerialName("value") var value: String? = null,
    @XmlSerialName("element") var element: String? = null
)
