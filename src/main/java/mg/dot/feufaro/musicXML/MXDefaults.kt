/*
 * Holds score-wide layout settings read from a MusicXML defaults element; each child element maps
 * to its own nullable field, which stays null when absent.
 */
package mg.dot.feufaro.musicXML

import kotlinx.serialization.Serializable
import nl.adaptivity.xmlutil.serialization.XmlElement
import nl.adaptivity.xmlutil.serialization.XmlSerialName

/**
 * The fields are mutable vars, so parsed defaults can be changed after deserialization.
 */
@Serializable
@XmlSerialName("defaults")
data class MXDefaults(

    @XmlElement
    @XmlSerialName("scaling")
    var scaling: MXScaling? = null,
    @XmlElement
    @XmlSerialName("page-layout")
    var pageLayout: MXPageLayout? = null,
    @XmlElement
    @XmlSerialName("lyric-font")
    var lyricFont: MXLyricFont? = null,
    @XmlElement
    var appearance: MXAppearance? = null
)
