/*
 * Maps a tuplet portion to and from XML through xmlutil, with each property serialized as a child
 * element.
 */
package mg.dot.feufaro.musicXML

import kotlinx.serialization.Serializable
import nl.adaptivity.xmlutil.serialization.XmlElement
import nl.adaptivity.xmlutil.serialization.XmlSerialName

/**
 * When a child element is missing, decoding falls back to the defaults: tuplet number 0, and type
 * and dot null.
 */
@Serializable
@XmlSerialName(value = "typlet-portion", namespace = "", prefix = "")
data class MXTupletPortion(
    @XmlElement @XmlSerialName("tuplet-number") var tupletNumber: Int = 0,
    @XmlElement @XmlSerialName("tuplet-type") var tupletType: String? = null,
    @XmlElement @XmlSerialName("tuplet-dot") var tupletDot: String? = null,
)
