/*
 * Maps a MusicXML backup element for xmlutil serialization, reading its optional duration child
 * element as an integer.
 */
package mg.dot.feufaro.musicXML

import kotlinx.serialization.Serializable
import nl.adaptivity.xmlutil.serialization.XmlElement
import nl.adaptivity.xmlutil.serialization.XmlSerialName

@Serializable
@XmlSerialName("backup")
data class MXBackup(
    @XmlElement @XmlSerialName("duration") var duration: Int? = null,
)
