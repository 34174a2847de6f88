/*
 * Maps the XML encoding element to and from Kotlin through xmlutil, keeping repeated software and
 * supports children as lists and encoding-date as plain text.
 */
package mg.dot.feufaro.musicXML

import kotlinx.serialization.Serializable
import nl.adaptivity.xmlutil.serialization.XmlElement
import nl.adaptivity.xmlutil.serialization.XmlSerialName

@Serializable
@XmlSerialName(value = "encoding", namespace = "", prefix = "")
data class MXEncoding (
    @XmlElement
    @XmlSerialName(value = "software", namespace = "", prefix = "")
    var software: List<String> = emptyList(),

    @XmlElement
    @XmlSerialName(value = "encoding-date", namespace = "", prefix = "")
    var encodingDate: String? = null,

    @XmlElement
    @XmlSerialName(value = "supports", namespace = "", prefix = "")
    var supports: List<MXSupports> = emptyList(),
)
