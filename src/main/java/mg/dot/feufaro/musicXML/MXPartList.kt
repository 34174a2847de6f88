/*
 * Maps a MusicXML part-list element through xmlutil, collecting every score-part child element
 * into scorePart, which stays empty when none appear.
 */
package mg.dot.feufaro.musicXML

import kotlinx.serialization.Serializable
import nl.adaptivity.xmlutil.serialization.XmlElement
import nl.adaptivity.xmlutil.serialization.XmlSerialName

@Serializable
@XmlSerialName(value = "part-list")
data class MXPartList(
    @XmlElement(value = true)
    @XmlSerialName(value = "score-part")
    var scorePart: List<MXScorePart> = listOf(),
)
