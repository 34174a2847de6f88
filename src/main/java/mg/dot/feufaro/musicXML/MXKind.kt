package mg.dot.feufaro.musicXML

import kotlinx.serialization.Serializable
import nl.adaptivity.xmlutil.serialization.XmlSerialName
import nl.adaptivity.xmlutil.serialization.XmlValue

/**
 * A chord's kind: the text attribute is the symbol shown ("m7"), the body its name
 * ("minor-seventh").
 */
@Serializable
@XmlSerialName("kind", "", "")
data class MXKind (
    @XmlSerialName("text", "", "")
    var text: String? = null,
    @XmlValue
    var content: String? = null
)
