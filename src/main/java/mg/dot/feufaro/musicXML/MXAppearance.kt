package mg.dot.feufaro.musicXML

import kotlinx.serialization.Serializable
import nl.adaptivity.xmlutil.serialization.XmlElement
import nl.adaptivity.xmlutil.serialization.XmlSerialName

/*
|
|A set of line widths, note sizes, distances, glyphs and other appearance-related values.
|
*/
@Serializable
@XmlSerialName("appearance", "", "")
data class MXAppearance(
    @XmlElement @XmlSerialName("line-width", "", "") var lineWidth: List<MXAppearanceChild> = listOf(),
    @XmlElement @XmlSerialName("note-size", "", "") var noteSize: List<MXAppearanceChild> = listOf(),
    @XmlElement    var distance: List<MXAppearanceChild> = listOf(),
    @XmlElement    var glyph: List<MXOtherAppearance>  = listOf(),
    @XmlElement @XmlSerialName("other-appearance", "", "") var otherAppearance: List<MXOtherAppearance> = listOf(),
)
