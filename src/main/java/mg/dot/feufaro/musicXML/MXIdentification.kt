package mg.dot.feufaro.musicXML

import kotlinx.serialization.Serializable
import nl.adaptivity.xmlutil.serialization.XmlElement
import nl.adaptivity.xmlutil.serialization.XmlSerialName

/**
 * The score's identification: its creators (composer, lyricist...), rights and encoding.
 */
@Serializable
@XmlSerialName(value = "identification", namespace = "", prefix = "")
data class MXIdentification (
    @XmlElement
    var creator: List<MXCreator> = emptyList(),

    @XmlElement
    @XmlSerialName(value = "rights", namespace = "", prefix = "")
    var rights: List<String> = emptyList(),

    @XmlElement
    var encoding: MXEncoding? = null,
)
