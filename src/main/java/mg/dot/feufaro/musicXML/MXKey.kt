/*
 * Maps a MusicXML key element to an object holding its fifths value.
 */
package mg.dot.feufaro.musicXML

import kotlinx.serialization.Serializable
import nl.adaptivity.xmlutil.serialization.XmlElement
import nl.adaptivity.xmlutil.serialization.XmlSerialName

/**
 * Fifths is read and written as a child element, and stays null when absent.
 */
@Serializable
@XmlSerialName("key")
data class MXKey(
    @XmlElement(true)
    @XmlSerialName("fifths")
    var fifths: Int? = null
)
