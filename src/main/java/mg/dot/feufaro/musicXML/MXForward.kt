/*
 * Maps the XML forward element, with optional integer duration and voice children, for xmlutil
 * serialization.
 */
package mg.dot.feufaro.musicXML

import kotlinx.serialization.Serializable
import nl.adaptivity.xmlutil.serialization.XmlElement
import nl.adaptivity.xmlutil.serialization.XmlSerialName

@Serializable
@XmlSerialName(value = "forward", namespace = "", prefix = "")
data class MXForward(
    @XmlElement
    @XmlSerialName(value = "duration", namespace = "", prefix = "")
    var duration:Int ?= null,

    @XmlElement
    @XmlSerialName(value = "voice", namespace = "", prefix = "")
    var voice: Int ?= null,
)
