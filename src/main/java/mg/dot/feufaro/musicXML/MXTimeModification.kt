/*
 * Maps a MusicXML time-modification element, which gives a tuplet's note ratio, through
 * kotlinx.serialization using the xmlutil XML format.
 */
package mg.dot.feufaro.musicXML

import kotlinx.serialization.Serializable
import nl.adaptivity.xmlutil.serialization.XmlElement
import nl.adaptivity.xmlutil.serialization.XmlSerialName

/**
 * When their children are absent, actual-notes and normal-notes become zero, normal-type becomes
 * an empty string and normal-dot becomes null.
 */
@Serializable
@XmlSerialName("time-modification", "", "")
data class MXTimeModification(
    @XmlElement(true)
    @XmlSerialName("actual-notes", "", "")
    var actualNotes: Int = 0,
    @XmlElement(true)
    @XmlSerialName("normal-notes", "", "")
    var normalNotes: Int = 0,
    @XmlElement(true)
    @XmlSerialName("normal-type", "", "")
    var normalType: String? = "",
    @XmlSerialName("normal-dot", "", "")
    var normalDot: List<String>? = null
)
