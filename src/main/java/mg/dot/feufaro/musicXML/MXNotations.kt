/*
 * Deserializes a MusicXML notations element with xmlutil, keeping slur children in a list that
 * stays null when none appear, and articulation entries in a list defaulting to empty.
 */
package mg.dot.feufaro.musicXML

import kotlinx.serialization.Serializable
import nl.adaptivity.xmlutil.serialization.XmlElement
import nl.adaptivity.xmlutil.serialization.XmlSerialName

@XmlSerialName("notations")
@Serializable
data class MXNotations(
    @XmlElement
    @XmlSerialName("slur")
    var slur: List<MXSlur>? = null,
    @XmlElement
    var articulation: List<MXOtherArticulation> = emptyList()
)
