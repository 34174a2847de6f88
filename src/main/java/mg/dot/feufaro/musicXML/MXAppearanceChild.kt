/*
 * Maps a MusicXML line-width element: its type is read as an XML attribute, and its text becomes
 * the nullable Float content.
 */
package mg.dot.feufaro.musicXML

import kotlinx.serialization.Serializable
import nl.adaptivity.xmlutil.serialization.XmlSerialName
import nl.adaptivity.xmlutil.serialization.XmlValue

@Serializable
@XmlSerialName("line-width", "", "")
data class MXAppearanceChild(
    @Serializable
    var type: String? = null,
    @Serializable
    @XmlSerialName("content", "", "")
    @XmlValue
    var content: Float? = null
)
