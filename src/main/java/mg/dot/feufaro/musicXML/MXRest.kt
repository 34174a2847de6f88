/*
 * Maps a namespace-free rest element through xmlutil, taking its display position from child
 * elements rather than attributes.
 */
package mg.dot.feufaro.musicXML

import kotlinx.serialization.Serializable
import nl.adaptivity.xmlutil.serialization.XmlElement
import nl.adaptivity.xmlutil.serialization.XmlSerialName

@Serializable
@XmlSerialName(value = "rest", namespace = "", prefix = "")
data class MXRest(
    @XmlElement
    @XmlSerialName(value = "display-step", namespace = "", prefix = "")
    var displayStep: String? = null,
    @XmlElement
    @XmlSerialName(value = "display-octave", namespace = "", prefix = "")
    var displayOctave: Int? = null,
)
