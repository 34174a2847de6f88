/*
 * Maps a MusicXML print element for xmlutil serialization, holding optional system and staff
 * layout children plus measure numbering and new-system text; every field defaults to null, so
 * children missing from the input stay null.
 */
package mg.dot.feufaro.musicXML

import kotlinx.serialization.Serializable
import nl.adaptivity.xmlutil.serialization.XmlElement
import nl.adaptivity.xmlutil.serialization.XmlSerialName

/**
 * Unlike measureNumbering, newSystem lacks XmlElement(true), so xmlutil's default policy places
 * this String as an attribute rather than a child element.
 */
@Serializable
@XmlSerialName(value = "print", namespace = "", prefix = "")
data class MXPrint(

    @XmlSerialName(value = "system-layout", namespace = "", prefix = "")
    @XmlElement(true)
    var systemLayout: MXSystemLayout? = null,


    @XmlSerialName(value = "measure-numbering", namespace = "", prefix = "")
    @XmlElement(true)
    var measureNumbering: String? = null,

    @XmlSerialName(value = "staff-layout", namespace = "", prefix = "")
    @XmlElement(true)
    var staffLayout: MXStaffLayout? = null,

    @XmlSerialName(value = "new-system", namespace = "", prefix = "")

    var newSystem: String? = null
)
