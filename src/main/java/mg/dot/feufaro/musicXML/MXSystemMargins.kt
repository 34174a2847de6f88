/*
 * Holds the left and right margin values of the system-margins element, read as child elements.
 */
package mg.dot.feufaro.musicXML

import kotlinx.serialization.Serializable
import nl.adaptivity.xmlutil.serialization.XmlElement
import nl.adaptivity.xmlutil.serialization.XmlSerialName

/**
 * The namespace is empty, so element names match without any XML namespace.
 */
@Serializable
@XmlSerialName(namespace = "", value = "system-margins")
data class MXSystemMargins(
    @XmlElement
    @XmlSerialName(namespace = "", value = "right-margin")
    var rightMargin: Float? = null,

    @XmlElement
    @XmlSerialName(namespace = "", value = "left-margin")
    var leftMargin: Float? = null
)
