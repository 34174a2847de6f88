/*
 * Maps a lyric-font element; font-size and font-family have no XmlElement flag, so they bind as
 * attributes and stay null when absent.
 */
package mg.dot.feufaro.musicXML

import kotlinx.serialization.Serializable
import nl.adaptivity.xmlutil.serialization.XmlSerialName

@Serializable
@XmlSerialName(value = "lyric-font")
data class MXLyricFont(
    @XmlSerialName("font-size") var fontSize:Int? = null,
    @XmlSerialName("font-family") var fontFamily:String? = null
)
