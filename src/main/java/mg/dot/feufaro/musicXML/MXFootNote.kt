/*
 * Maps a footnote element to and from XML through xmlutil, keeping each formatting attribute and
 * the element's text as a raw string with no parsing or checking of its values; numeric positions
 * and sizes stay strings.
 */
package mg.dot.feufaro.musicXML

import kotlinx.serialization.Serializable
import nl.adaptivity.xmlutil.serialization.XmlSerialName
import nl.adaptivity.xmlutil.serialization.XmlValue

/**
 * Every property is nullable and defaults to null, so an attribute missing from the input stays
 * null. Unannotated properties take their property name as the XML name, xmlLang and xmlSpace use
 * the xml namespace, and content is read from and written as the element's text because of
 * XmlValue.
 */
@Serializable
@XmlSerialName("footnote", "", "")
data class MXFootNote(
    var color: String? = null,
    @XmlSerialName("default-x", "", "")
    var defaultX: String? = null,
    @XmlSerialName("default-y", "", "")
    var defaultY: String? = null,
    var dir: String? = null,
    var enclosure: String? = null,
    @XmlSerialName("font-family", "", "")
    var fontFamily: String? = null,
    @XmlSerialName("font-size", "", "")
    var fontSize: String? = null,
    @XmlSerialName("font-style", "", "")
    var fontStyle: String? = null,
    @XmlSerialName("font-weight", "", "")
    var fontWeight: String? = null,
    @XmlSerialName("halign", "", "")
    var hAlign: String? = null,
    var justify: String? = null,
    @XmlSerialName("letter-spacing", "", "")
    var letterSpacing: String? = null,
    @XmlSerialName("line-height", "", "")
    var lineHeight: String? = null,
    @XmlSerialName("line-through", "", "")
    var lineThrough: String? = null,
    var overline: String? = null,
    @XmlSerialName("relative-x", "", "")
    var relativeX: String? = null,
    @XmlSerialName("relative-y", "", "")
    var relativeY: String? = null,
    @XmlSerialName("rotation", "", "")
    var rotation: String? = null,
    @XmlSerialName("underline", "", "")
    var underline: String? = null,
    @XmlSerialName("valign", "", "")
    var vAlign: String? = null,
    @XmlSerialName(value = "lang", namespace = "http://www.w3.org/XML/1998/namespace", prefix = "xml")
    var xmlLang: String? = null,
    @XmlSerialName(value = "space", namespace = "http://www.w3.org/XML/1998/namespace", prefix = "xml")
    var xmlSpace: String? = null,
    @XmlSerialName("content", "", "")
    @XmlValue
    var content: String? = null,
)
