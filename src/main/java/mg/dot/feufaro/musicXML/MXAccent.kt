/*
 * Maps a MusicXML accent element to a Kotlin object through kotlinx.serialization and xmlutil.
 * Each property is a nullable string tied to a hyphenated XML name.
 */
package mg.dot.feufaro.musicXML

import kotlinx.serialization.Serializable
import nl.adaptivity.xmlutil.serialization.XmlSerialName

/**
 * Every field defaults to null, so missing values decode without error. Numbers such as default-x
 * are kept as raw strings rather than parsed. Color has no XmlSerialName, so it keeps its property
 * name. Data-class equality compares all fifteen fields.
 */
@Serializable
@XmlSerialName("accent")
data class MXAccent(
    var color: String? = null,

    @XmlSerialName("default-x")
    var defaultX: String? = null,

    @XmlSerialName("default-y")
    var defaultY: String? = null,

    @XmlSerialName("font-family")
    var fontFamily: String? = null,

    @XmlSerialName("font-size")
    var fontSize: String? = null,

    @XmlSerialName("font-style")
    var fontStyle: String? = null,

    @XmlSerialName("font-weight")
    var fontWeight: String? = null,

    @XmlSerialName("placement")
    var placement: String? = null,

    @XmlSerialName("relative-x")
    var relativeX: String? = null,

    @XmlSerialName("relative-y")
    var relativeY: String? = null,

    @XmlSerialName("line-type")
    var lineType: String? = null,

    @XmlSerialName("line-length")
    var lineLength: String? = null,

    @XmlSerialName("line-shape")
    var lineShape: String? = null,

    @XmlSerialName("dash-length")
    var dashLength: String? = null,

    @XmlSerialName("space-length")
    var spaceLength: String? = null,
)
