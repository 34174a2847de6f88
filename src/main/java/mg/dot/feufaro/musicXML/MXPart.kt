/*
 * Maps one MusicXML part element through xmlutil: repeated measure child elements fill the list in
 * order, and id, having no element flag, is read as an attribute, staying null when absent.
 */
package mg.dot.feufaro.musicXML

import kotlinx.serialization.Serializable
import nl.adaptivity.xmlutil.serialization.XmlElement
import nl.adaptivity.xmlutil.serialization.XmlSerialName

@Serializable
@XmlSerialName(value = "part")
data class MXPart(
    @XmlElement(value = true)
    @XmlSerialName(value = "measure")
    var measure: List<MXMeasure> = listOf(),
    @XmlSerialName(value = "id")
    var id: String? = null,
)
