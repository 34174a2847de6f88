/*
 * Maps an XML "level" element to a data class with xmlutil: the nullable string fields hold its
 * attributes, and content holds its text.
 */
package mg.dot.feufaro.musicXML

import kotlinx.serialization.Serializable
import nl.adaptivity.xmlutil.serialization.XmlSerialName
import nl.adaptivity.xmlutil.serialization.XmlValue

/**
 * Every field defaults to null, so a level element without some attributes or text still
 * deserializes.
 */
@Serializable
@XmlSerialName("level")
data class MXLevel(
    @XmlSerialName("bracket")
    var bracket: String? = null,

    var parentheses: String? = null,

    var reference: String? = null,

    var size: String? = null,

    var type: String? = null,

    // Text content of the element
    @XmlSerialName("content")
    @XmlValue
    var content: String? = null
)
