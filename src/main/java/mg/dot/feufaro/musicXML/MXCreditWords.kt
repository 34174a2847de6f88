/*
 * Maps a MusicXML credit-words element onto a Kotlin data class through xmlutil serialization,
 * with the font and default-x/default-y attributes as nullable properties and the element's text
 * as content.
 */
package mg.dot.feufaro.musicXML

import kotlinx.serialization.Serializable
import nl.adaptivity.xmlutil.serialization.XmlSerialName
import nl.adaptivity.xmlutil.serialization.XmlValue

/**
 * Each property defaults to null, so an element without some attribute or without text still
 * decodes, and the empty namespace and prefix arguments leave every serialized name unqualified.
 */
@Serializable
@XmlSerialName("credit-words", "", "")
data class MXCreditWords (

    @XmlSerialName("font-weight", "", "")
    var fontWeight: String? = null,

    @XmlSerialName("font-size", "", "")
    var fontSize: Float? = null,

    @XmlSerialName("font-family", "", "")
    var fontFamily: String? = null,

    @XmlSerialName("default-y", "", "")
    var defaultY: Float? = null,

    @XmlSerialName("default-x","","")
    var defaultX: Float? = null,

    @XmlSerialName("content","","")
    @XmlValue
    var content: String? = null
)
