/*
 * Maps a MusicXML barline element to a Kotlin object through xmlutil serialization: plain string
 * properties without @XmlElement are read and written as attributes of the element, and the
 * annotated properties become child elements, some renamed to their hyphenated XML names.
 */
package mg.dot.feufaro.musicXML

import kotlinx.serialization.Serializable
import nl.adaptivity.xmlutil.serialization.XmlElement
import nl.adaptivity.xmlutil.serialization.XmlSerialName

/**
 * Every property is nullable and defaults to null, so any attribute or child missing from the
 * input stays null.
 */
@Serializable
@XmlSerialName(value = "barline", namespace = "", prefix = "")
data class MXBarLine(
    var coda: String? = null,
    var divisions: String? = null,
    var id: String? = null,
    var location: String? = null,
    var segno: String? = null,
    @XmlElement
    @XmlSerialName(namespace = "", prefix = "", value = "bar-style")
    var barStyle: String? = null,
    @XmlElement
    var footnote: MXFootNote? = null,
    @XmlElement
    var level: MXLevel? = null,
    @XmlElement
    @XmlSerialName(namespace = "", prefix = "", value = "wavy-line")
    var wavyLine: MXWavyLine? = null,
    @XmlElement
    @XmlSerialName(namespace = "", prefix = "", value = "segno")
    var segnoElement: String? = null,  // <segno> child element, kept apart from the segno attribute
    @XmlElement
    var fermata: String? = null,
    @XmlElement
    var ending: MXEnding? = null,
    @XmlElement
    var repeat: MXRepeat? = null
)
