/*
 * Maps the MusicXML other-articulation element to a Kotlin object for xmlutil serialization,
 * keeping each attribute and the element's text as raw, unparsed strings.
 */
package mg.dot.feufaro.musicXML

import kotlinx.serialization.Serializable
import nl.adaptivity.xmlutil.serialization.XmlSerialName
import nl.adaptivity.xmlutil.serialization.XmlValue

/**
 * Every property defaults to null, so omitted attributes or text decode as null. Numeric positions
 * and sizes stay strings, so callers must parse them. The content property holds the element's
 * text.
 */
@Serializable
@XmlSerialName("other-articulation")
data class MXOtherArticulation(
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
    var smufl: String? = null,
    @XmlSerialName("content")
    @XmlValue
    var content: String? = null
)
