/*
 * Maps a page-margins XML element to and from Kotlin through xmlutil serialization, using no
 * namespace and leaving any missing value null.
 */
package mg.dot.feufaro.musicXML

import kotlinx.serialization.Serializable
import nl.adaptivity.xmlutil.serialization.XmlElement
import nl.adaptivity.xmlutil.serialization.XmlSerialName

@Serializable
@XmlSerialName(value = "page-margins",prefix="", namespace = "")
data class MXPageMargins( 
    @XmlElement @XmlSerialName(value = "right-margin",prefix="", namespace = "")
    var rightMargin: Float?=null,
    @XmlElement @XmlSerialName(value = "left-margin",prefix="", namespace = "")
    var leftMargin: Float?=null,
    @XmlElement @XmlSerialName(value = "bottom-margin",prefix="", namespace = "")
    var bottomMargin: Float?=null,
    @XmlSerialName(value = "type",prefix="", namespace = "")
    var type: String?=null,
    @XmlElement @XmlSerialName(value = "top-margin",prefix="", namespace = "")
    var topMargin: Float?=null
)
