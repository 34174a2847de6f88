/*
 * Describes a MusicXML work element whose optional work-title and work-number child texts stay
 * null when absent.
 */
package mg.dot.feufaro.musicXML

import kotlinx.serialization.Serializable
import nl.adaptivity.xmlutil.serialization.XmlElement
import nl.adaptivity.xmlutil.serialization.XmlSerialName

@Serializable
@XmlSerialName(value = "work")
data class MXWork(
    @XmlElement
    @XmlSerialName(value = "work-title")
    var workTitle: String?=null,
    @XmlElement
    @XmlSerialName(value = "work-number")
    var workNumber: String?=null,

)
