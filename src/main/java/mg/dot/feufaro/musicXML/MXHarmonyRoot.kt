/*
 * Holds a chord root's step, read as text from a root-step child element and left null when that
 * element is absent.
 */
package mg.dot.feufaro.musicXML

import kotlinx.serialization.Serializable
import nl.adaptivity.xmlutil.serialization.XmlElement
import nl.adaptivity.xmlutil.serialization.XmlSerialName

@Serializable
@XmlSerialName("harmonyRoot")
data class MXHarmonyRoot (
    @XmlElement(true)
    @XmlSerialName("root-step")
    var rootStep : String? = null,


)
