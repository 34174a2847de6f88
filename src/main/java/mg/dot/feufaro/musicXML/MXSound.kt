/*
 * Maps an XML sound element's tempo attribute, which stays null when the attribute is absent.
 */
package mg.dot.feufaro.musicXML

import kotlinx.serialization.Serializable
import nl.adaptivity.xmlutil.serialization.XmlSerialName

@Serializable
@XmlSerialName("sound")
data class MXSound(
    @XmlSerialName("tempo")
    var tempo: Int? = null
)
