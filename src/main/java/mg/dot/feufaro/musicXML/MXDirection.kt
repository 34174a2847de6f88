/*
 * Maps a MusicXML direction element through xmlutil, reading sound and direction-type as child
 * elements and placement as an attribute.
 */
package mg.dot.feufaro.musicXML

import kotlinx.serialization.Serializable
import nl.adaptivity.xmlutil.serialization.XmlElement
import nl.adaptivity.xmlutil.serialization.XmlSerialName

/**
 * Every field has a default, so a missing child or attribute decodes to null or an empty list.
 */
@Serializable
@XmlSerialName("direction")
data class MXDirection(
    @XmlElement(true) @XmlSerialName("sound") var sound: MXSound? = null,
    @XmlSerialName("placement") var placement: String? = null,
    @XmlElement(true) @XmlSerialName("direction-type") var directionType: List<MXDirectionType> = emptyList(),
)
