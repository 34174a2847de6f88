/*
 * Holds one ending XML element for kotlinx.serialization with the xmlutil format. Each plain
 * property maps to an attribute of that element in no namespace, hyphenated attribute names are
 * bound through XmlSerialName, and the element's text goes into content. Every value stays a raw
 * string, so callers must parse numbers such as default-x themselves.
 */
package mg.dot.feufaro.musicXML

import kotlinx.serialization.Serializable
import nl.adaptivity.xmlutil.serialization.XmlSerialName
import nl.adaptivity.xmlutil.serialization.XmlValue

/**
 * Only number and type are non-null, and they default to empty strings when the attribute is
 * missing. Every other attribute reads as null when absent, so a missing attribute stays distinct
 * from an empty one.
 */
@Serializable
@XmlSerialName(value = "ending", namespace = "", prefix = "")
data class MXEnding(
    var number : String = "",
    var type : String = "",
    var color : String? = null,
    @XmlSerialName(value="default-x", namespace = "", prefix = "")
    var defaultX : String? = null,
    @XmlSerialName(value="default-y", namespace = "", prefix = "")
    var defaultY : String? = null,
    @XmlSerialName(value="end-length", namespace = "", prefix = "")
    var endLength : String? = null,
    @XmlSerialName(value="font-family", namespace = "", prefix = "")
    var fontFamily : String? = null,
    @XmlSerialName(value="font-size", namespace = "", prefix = "")
    var fontSize : String? = null,
    @XmlSerialName(value="font-style", namespace = "", prefix = "")
    var fontStyle : String? = null,
    @XmlSerialName(value="font-weight", namespace = "", prefix = "")
    var fontWeight : String? = null,
    @XmlSerialName(value="print-object", namespace = "", prefix = "")
    var printObject : String? = null,
    @XmlSerialName(value="relative-x", namespace = "", prefix = "")
    var relativeX : String? = null,
    @XmlSerialName(value="relative-y", namespace = "", prefix = "")
    var relativeY : String? = null,
    @XmlSerialName(value="system-relation", namespace = "", prefix = "")
    var systemRelation : String? = null,
    @XmlSerialName(value="text-x", namespace = "", prefix = "")
    var textX : String? = null,
    @XmlSerialName(value="text-y", namespace = "", prefix = "")
    var textY : String? = null,
    @XmlSerialName(value="content", namespace = "", prefix = "")
    @XmlValue(true)
    var content : String? = null,
)
